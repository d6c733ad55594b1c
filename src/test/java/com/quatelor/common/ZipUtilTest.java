/*
 * Exercises ZipUtil on archives in a temporary folder: building one from a directory, listing
 * names, extracting all or single entries, extracting the entries under one item through a filter
 * and a listener, and comparing the entry names of two archives. Entries whose names lead outside
 * the target folder must be refused.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Each entry's content is its own name, so an extracted file shows which entry it came from.
     */
    private File zip(String name, String... entries) throws IOException {
        File f = new File(_tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Lets listings be compared without regard to entry order.
     */
    private static HashSet<String> set(List<String> list) {
        return new HashSet<String>(list);
    }

    @Test
    public void zipsListsAndExtracts() throws IOException {
        File src = _tmp.newFolder("src");
        Files.write(new File(src, "a.txt").toPath(), "A".getBytes(StandardCharsets.UTF_8));
        new File(src, "sub").mkdir();
        Files.write(new File(src, "sub/b.txt").toPath(), "B".getBytes(StandardCharsets.UTF_8));
        File archive = new File(_tmp.getRoot(), "src.zip");
        // Only files become entries, named relative to src with forward slashes; the folder sub
        // gets no entry of its own.
        ZipUtil.createZipFile(src, archive);

        assertEquals(set(Arrays.asList("a.txt", "sub/b.txt")), set(ZipUtil.getAllFilenames(archive)));
        // The second argument keeps only names that start with sub/.
        assertEquals(Arrays.asList("sub/b.txt"), ZipUtil.getAllFilenames(archive, "sub/"));

        File all = new File(_tmp.getRoot(), "all");
        ZipUtil.extractAll(archive, all);
        assertEquals("A", read(new File(all, "a.txt")));
        assertEquals("B", read(new File(all, "sub/b.txt")));

        File full = _tmp.newFolder("full");
        // A backslash in the requested name still finds sub/b.txt; with true, the folder path is
        // kept below full and the written file is returned.
        assertEquals(new File(full, "sub/b.txt"), ZipUtil.extractFile(archive, "sub\\b.txt", full, true));
        assertEquals("B", read(new File(full, "sub/b.txt")));
        File flat = _tmp.newFolder("flat");
        // With false, the entry lands directly in flat without its folders.
        ZipUtil.extractFile(archive, "sub/b.txt", flat, false);
        assertEquals("B", read(new File(flat, "b.txt")));
    }

    @Test
    public void refusesEntriesOutsideTheTarget() throws IOException {
        // The single entry ../x points one level above the target; both extract calls must throw,
        // and x must not appear in the temporary root.
        File evil = zip("evil.zip", "../x");
        File out = _tmp.newFolder("out");
        assertThrows(IOException.class, () -> ZipUtil.extractAll(evil, out));
        assertThrows(IOException.class, () -> ZipUtil.extractFile(evil, "../", out, true));
        assertFalse(new File(_tmp.getRoot(), "x").exists());
    }

    @Test
    public void enumeratesTheEntriesOfOneItem() throws IOException {
        File archive = zip("items.zip", "item/a.txt", "item/skip.txt", "item/sub/b.txt", "itemX/c.txt", "c++/d.txt");
        File out = _tmp.newFolder("out");
        RecordingProgressListener listener = new RecordingProgressListener();
        // Only entries under item/ are written, with that prefix removed. The predicate drops
        // skip.txt, itemX/c.txt stays out although it starts with the same letters, and the
        // listener gets one Extracting message per written entry.
        ZipUtil.enumerate(archive.toURI(), "item", out, entry -> !entry.getName().endsWith("skip.txt"), listener);

        assertEquals("item/a.txt", read(new File(out, "a.txt")));
        assertEquals("item/sub/b.txt", read(new File(out, "sub/b.txt")));
        assertFalse(new File(out, "skip.txt").exists());
        assertFalse(new File(out, "c.txt").exists());
        assertEquals(Arrays.asList("Extracting item/a.txt", "Extracting item/sub/b.txt"), listener.messages());
        // an item id is matched as plain text, not as a regular expression
        File plus = _tmp.newFolder("plus");
        // A null listener is accepted.
        ZipUtil.enumerate(archive.toURI(), "c++", plus, entry -> true, null);
        assertEquals("c++/d.txt", read(new File(plus, "d.txt")));
    }

    @Test
    public void comparesArchives() throws IOException {
        File base = zip("base.zip", "a", "b", "c");
        File comp = zip("comp.zip", "b", "c", "d");
        // base holds a, b, c and comp holds b, c, d, so a counts as deleted, d as added, and b and
        // c as the same; the overloads taking paths give the same lists.
        assertEquals(Arrays.asList("a"), ZipUtil.compareForDeletedFiles(base, comp));
        assertEquals(Arrays.asList("a"), ZipUtil.compareForDeletedFiles(base.getPath(), comp.getPath()));
        assertEquals(Arrays.asList("d"), ZipUtil.compareForAddedFiles(base, comp));
        assertEquals(Arrays.asList("d"), ZipUtil.compareForAddedFiles(base.getPath(), comp.getPath()));
        assertEquals(Arrays.asList("b", "c"), ZipUtil.compareForSameFiles(base, comp));
        // An archive compared with itself has no added names.
        assertEquals(Collections.emptyList(), ZipUtil.compareForAddedFiles(base, base));

        File missing = new File(_tmp.getRoot(), "missing.zip");
        // A missing archive on either side is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ZipUtil.compareForDeletedFiles(base, missing));
        assertThrows(IllegalArgumentException.class, () -> ZipUtil.compareForAddedFiles(missing, comp));
        assertThrows(IllegalArgumentException.class, () -> ZipUtil.compareForSameFiles(base, missing));
    }
}
