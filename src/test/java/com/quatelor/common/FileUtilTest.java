/*
 * Exercises FileUtil on real files in a JUnit TemporaryFolder that is removed after each test. It
 * covers deleting and copying trees, with progress messages, and finding files by name. It also
 * covers temporary and unique files, reading and writing bytes, text and lines, path and name
 * helpers, byte comparison and the manifest vendor. file() writes UTF-8 text and creates parent
 * folders, and read() reads the text back.
 */
package com.quatelor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

    /**
     * JUnit needs the rule as a public field; it makes and removes the folder around each test.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private File file(String path, String content) throws IOException {
        File f = new File(_tmp.getRoot(), path);
        // Creates the parent folders so nested paths such as "tree/sub/b.txt" can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void deletesDirectoriesTheirContentAndEmptyFolders() throws IOException {
        file("tree/a.txt", "a");
        file("tree/sub/b.txt", "b");
        File tree = new File(_tmp.getRoot(), "tree");
        assertTrue(FileUtil.deleteDirectory(tree, true));
        assertFalse(tree.exists());
        // Deleting a folder that no longer exists still reports true.
        assertTrue(FileUtil.deleteDirectory(tree));

        file("keep/a.txt", "a");
        file("keep/sub/b.txt", "b");
        File keep = new File(_tmp.getRoot(), "keep");
        // Removes files and subfolders but keeps the folder itself.
        FileUtil.deleteDirectoryContent(keep);
        assertTrue(keep.isDirectory());
        assertEquals(0, keep.list().length);

        new File(_tmp.getRoot(), "empty/e1/e2").mkdirs();
        file("empty/full/x.txt", "x");
        File empty = new File(_tmp.getRoot(), "empty");
        // e1 holds only the empty e2, so it goes; full keeps its file.
        FileUtil.deleteEmptyDirectories(empty);
        assertFalse(new File(empty, "e1").exists());
        assertTrue(new File(empty, "full/x.txt").exists());
    }

    @Test
    public void copiesOneFileFromStringFileAndStream() throws IOException {
        File src = file("src.txt", "data");
        // A fixed timestamp lets the check below show that the copy keeps the modification time,
        // rather than the two files merely being made in the same second.
        src.setLastModified(1_000_000_000_000L);
        File dst1 = new File(_tmp.getRoot(), "out/one.txt");
        // The out folder does not exist yet; the copy is expected to create it.
        FileUtil.copyFile(src.getPath(), dst1.getPath());
        assertEquals("data", read(dst1));
        assertEquals(src.lastModified(), dst1.lastModified());

        File folder = _tmp.newFolder("folder");
        // When the destination is a folder, the file is copied inside it under its own name.
        FileUtil.copyFile(src, folder);
        assertEquals("data", read(new File(folder, "src.txt")));

        File dst2 = new File(_tmp.getRoot(), "deep/er/two.txt");
        FileUtil.copyFile(new ByteArrayInputStream("stream".getBytes(StandardCharsets.UTF_8)), dst2);
        assertEquals("stream", read(dst2));

        // A missing source, or a folder as source, is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> FileUtil.copyFile(new File(_tmp.getRoot(), "missing"), dst1));
        assertThrows(IllegalArgumentException.class, () -> FileUtil.copyFile(folder, dst1));
    }

    @Test
    public void copiesTrees() throws IOException {
        file("src/a.txt", "A");
        file("src/sub/x.txt", "X");
        File src = new File(_tmp.getRoot(), "src");
        File dst = new File(_tmp.getRoot(), "dst");
        FileUtil.copyFiles(src, dst);
        assertEquals("A", read(new File(dst, "a.txt")));
        assertEquals("X", read(new File(dst, "sub/x.txt")));

        File missing = new File(_tmp.getRoot(), "missing");
        // With true, a missing source throws IOException; with false, the call returns quietly.
        assertThrows(IOException.class, () -> FileUtil.copyFiles(missing, dst, true));
        FileUtil.copyFiles(missing, dst, false);
    }

    @Test
    public void copyFileRecursivePutsChildrenInsideTheDestination() throws IOException {
        file("src/a.txt", "A");
        file("src/sub/x.txt", "X");
        File src = new File(_tmp.getRoot(), "src");
        File dst = new File(_tmp.getRoot(), "dst");
        RecordingProgressListener listener = new RecordingProgressListener();
        FileUtil.copyFileRecursive(src, dst, listener);

        assertEquals("A", read(new File(dst, "a.txt")));
        assertEquals("X", read(new File(dst, "sub/x.txt")));
        // Only src and dst exist in the root, so the children of src land directly in dst and not
        // in dst/src.
        assertEquals(new HashSet<String>(Arrays.asList("src", "dst")),
                new HashSet<String>(Arrays.asList(_tmp.getRoot().list())));
        // Compared as sets because listing order is not fixed. The size check of 4 rules out
        // duplicate or extra messages: one per directory created and one per file copied.
        assertEquals(new HashSet<String>(Arrays.asList(
                String.format("Directory %s created", dst),
                String.format("Directory %s created", new File(dst, "sub")),
                String.format("File %s copied", new File(dst, "a.txt")),
                String.format("File %s copied", new File(dst, "sub/x.txt")))), new HashSet<String>(listener.messages()));
        assertEquals(4, listener.messages().size());

        // Unlike copyFile, a missing source here gives IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> FileUtil.copyFileRecursive(new File(_tmp.getRoot(), "missing"), dst, listener));
    }

    @Test
    public void findsFilesByExactName() throws IOException {
        File a = file("root/log.txt", "1");
        File b = file("root/sub/deeper/log.txt", "2");
        // The upper-case LOG.TXT is not expected among the results, so names match
        // case-sensitively, at any depth.
        file("root/sub/LOG.TXT", "3");
        List<File> found = FileUtil.findFile("log.txt", new File(_tmp.getRoot(), "root"));
        assertEquals(new HashSet<File>(Arrays.asList(a, b)), new HashSet<File>(found));
    }

    @Test
    public void createsTemporaryAndUniqueFiles() throws IOException {
        // Made under java.io.tmpdir, outside the rule's folder, so it is deleted by hand in the
        // finally block.
        File temp = FileUtil.createTempDir();
        try {
            assertTrue(temp.isDirectory());
            assertEquals(new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile(),
                    temp.getParentFile().getAbsoluteFile());
        } finally {
            temp.delete();
        }
        File folder = FileUtil.createTemporaryFolder("pre", ".dir", _tmp.getRoot());
        assertTrue(folder.isDirectory());
        assertTrue(folder.getName().startsWith("pre") && folder.getName().endsWith(".dir"));

        File dir = _tmp.newFolder("unique");
        // The first call gets the bare name, then -1 and -2, because each call creates its file
        // and so takes the name.
        assertEquals("log.txt", FileUtil.createUniqueFile("log", ".txt", dir).getName());
        assertEquals("log-1.txt", FileUtil.createUniqueFile("log", ".txt", dir).getName());
        assertEquals("log-2.txt", FileUtil.createUniqueFile("log", ".txt", dir).getName());
    }

    @Test
    public void writesAndReadsContents() throws IOException {
        File bin = new File(_tmp.getRoot(), "bin");
        byte[] bytes = {1, 2, 3, (byte) 0xff};
        FileUtil.writeFileContent(bin, bytes);
        assertArrayEquals(bytes, FileUtil.getFileAsByteArray(bin));
        assertArrayEquals(bytes, FileUtil.getFileAsByteArray(bin.getPath()));
        assertArrayEquals(bytes, FileUtil.getStreamAsByteArray(new ByteArrayInputStream(bytes)));

        File text = new File(_tmp.getRoot(), "text.txt");
        FileUtil.createAndFillFile(text, "one\ntwo");
        // The text read back ends each line with the platform line separator.
        assertEquals("one" + System.lineSeparator() + "two" + System.lineSeparator(),
                FileUtil.getFileAsString(text.toURI().toURL()));
        FileUtil.createAndFillFile(text, "\u00e4", StandardCharsets.UTF_16BE);
        // UTF-16BE writes ä as 00 e4, with no byte order mark and nothing else after it.
        assertArrayEquals(new byte[] {0, (byte) 0xe4}, Files.readAllBytes(text.toPath()));

        File inNewDir = new File(_tmp.getRoot(), "newdir/f.txt");
        FileUtil.createAndFillFileAndDir(inNewDir, "content");
        assertEquals("content", read(inNewDir));
        File fromUrl = new File(_tmp.getRoot(), "urldir/g.txt");
        FileUtil.createAndFillFileAndDir(fromUrl, file("lines.txt", "a\nb\n").toURI().toURL());
        // Copying from the URL source drops the line breaks, so "a\nb\n" arrives as "ab".
        assertEquals("ab", read(fromUrl));

        File lines = new File(_tmp.getRoot(), "strings.txt");
        FileUtil.writeStringsToFile(lines, Arrays.asList("x", "\u00fc", ""));
        // The round trip keeps the non-ASCII character and the empty last string.
        assertEquals(Arrays.asList("x", "\u00fc", ""), FileUtil.readStringsFromFile(lines));
    }

    @Test
    public void pathAndNameHelpers() throws IOException {
        File f = file("d/a.tar.gz", "z");
        assertEquals("a" + File.separator + "b" + File.separator + "c", FileUtil.combinePaths("a", "b", "c"));
        // With no parts, the result is an empty string.
        assertEquals("", FileUtil.combinePaths());
        assertEquals("a.tar.gz", FileUtil.getFileName(f.getPath()));
        assertEquals(f.getParent(), FileUtil.getPath(f.getPath()));
        // For a path that is a directory, getPath returns the directory itself rather than its
        // parent.
        assertEquals(f.getParent(), FileUtil.getPath(f.getParent()));
        assertEquals(new File("rel").getAbsolutePath(), FileUtil.getAbsolutePath("rel"));
        new File(_tmp.getRoot(), "d/sub1").mkdir();
        new File(_tmp.getRoot(), "d/sub2").mkdir();
        // Lists only the subfolders, not the file a.tar.gz.
        assertEquals(new HashSet<String>(Arrays.asList("sub1", "sub2")),
                new HashSet<String>(FileUtil.getDirectoryNames(f.getParentFile())));
        // The extension is what follows the last dot, so "a.tar.gz" gives "gz" and the name
        // without extension is "a.tar".
        assertEquals("gz", FileUtil.getFileExtension(f));
        assertEquals("", FileUtil.getFileExtension(new File("noext")));
        assertEquals("a.tar", FileUtil.getFilenameWithoutExtension(f));
        // The filters ignore the folder argument; the XML match ignores case, and ".kef" counts as
        // a config file.
        assertTrue(FileUtil.XmlFilesFilter.accept(null, "A.XML"));
        assertFalse(FileUtil.XmlFilesFilter.accept(null, "a.kef"));
        assertTrue(FileUtil.ConfigFilesFilter.accept(null, "a.kef"));
        assertFalse(FileUtil.ConfigFilesFilter.accept(null, "a.txt"));
    }

    @Test
    public void comparesFilesByteByByte() throws IOException {
        File ab = file("1", "abX");
        File cd = file("2", "cdX");
        assertFalse(FileUtil.areBinaryEqual(ab, cd));
        // The third argument skips that many leading bytes: "abX" and "cdX" differ only in their
        // first two bytes, so skipping 2 makes them equal.
        assertTrue(FileUtil.areBinaryEqual(ab, cd, 2));
        assertTrue(FileUtil.areBinaryEqual(ab, file("3", "abX")));
        assertFalse(FileUtil.areBinaryEqual(ab, file("4", "abXY")));
        // Two empty files are expected not to count as equal.
        assertFalse(FileUtil.areBinaryEqual(file("5", ""), file("6", "")));
    }

    @Test
    public void readsVendorFromManifest() throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        File plain = new File(_tmp.getRoot(), "plain.jar");
        // A jar holding only a manifest, without a vendor entry, to check that the vendor reads as
        // "".
        new JarOutputStream(new FileOutputStream(plain), manifest).close();
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VENDOR, "Acme");
        File vendor = new File(_tmp.getRoot(), "vendor.jar");
        new JarOutputStream(new FileOutputStream(vendor), manifest).close();
        assertEquals("Acme", FileUtil.getVendorFromManifest(vendor));
        assertEquals("", FileUtil.getVendorFromManifest(plain));
    }
}
