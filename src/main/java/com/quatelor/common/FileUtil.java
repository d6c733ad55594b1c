package com.quatelor.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for file handling
 */
public final class FileUtil {

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(FileUtil.class);

    /**
     * Names the system property whose value is the base directory for createTempDir.
     */
    private static final String TEMP_DIR_PROPERTY = "java.io.tmpdir";

    /**
     * The default buffer size for writing any file to target.
     */
    private static final int FILE_WRITE_BUFFER_SIZE = 65536; // 64 KB
    /**
     * The default buffer size of network and file streams.
     */
    private static final int STREAM_BUFFER_SIZE = 524288; // 0.5 MB

    /**
     * Maximum number of attempts to create a temporary directory.
     */
    private static final int CREATE_TEMP_DIR_ATTEMPTS = 1000;

    /**
     * Prevent from instantiating
     */
    private FileUtil() {
    }

    /**
     * Delete complete directory tree. Files which cannot be deleted are
     * scheduled for deletion on exit of the VM.
     * 
     * @param dir directory to be deleted
     * @return true if directory could be deleted
     */
    public static boolean deleteDirectory(final File dir) {
        // With stopOnError false, files that cannot be deleted get deleteOnExit instead of
        // aborting the walk.
        return deleteDirectory(dir, false);
    }

    /**
     * Filenfilter to allow only xml files
     */
    public static final FilenameFilter XmlFilesFilter = new FilenameFilter() {
        @Override
        public boolean accept(final File dir, final String name) {
            // The match ignores case, so "A.XML" passes. The directory argument is not used.
            if (name.toLowerCase().endsWith(".xml")) {
                return true;
            }
            return false;
        }
    };

    /**
     * Filenfilter to allow only xml and kef files
     */
    public static final FilenameFilter ConfigFilesFilter = new FilenameFilter() {
        @Override
        public boolean accept(final File dir, final String name) {
            if (name.toLowerCase().endsWith(".xml")) {
                return true;
            }
            if (name.toLowerCase().endsWith(".kef")) {
                return true;
            }
            return false;
        }
    };

    /**
     * A robust method for deleting directories.<br>
     * <br>
     * 
     * <pre>
     *  IMPORTANT!
     *  	If stopOnError is false, the return value might be true but files could not be deleted.
     * 		They will be deleted on exit of the VM. 
     * </pre>
     * 
     * @param dir the directory to delete. The directory might not exist.
     * @param stopOnError if true, the method returns false as soon as a file cannot be deleted
     * @return true if the directory could be deleted or does not exist, else false
     */
    public static boolean deleteDirectory(final File dir, final boolean stopOnError) {
        // A null directory gives false. A path that does not exist gives true.
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            final File[] files = dir.listFiles();
            // listFiles returns null for a plain file or on an I/O error. An existing
            // non-directory is therefore left in place and reported as false.
            if (files == null) {
                return false;
            }
            for (final File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories always go through the one-argument overload, so they use
                    // stopOnError false, and their result is not checked. Anything left in them
                    // makes the final delete of dir fail.
                    deleteDirectory(file);
                } else {
                    if (!file.delete()) {
                        if (stopOnError) {
                            return false;
                        } else {
                            // deleting failed -> e.g. file under inspection
                            // but
                            // ensure that they will be deleted
                            file.deleteOnExit();
                        }
                    }
                }
            }
            // This only succeeds once dir is empty, so any entry still present yields false.
            return dir.delete();
        }
        return true;
    }

    /**
     * delete files and sub directories in given directory
     * 
     * @param directory the directory whose content is deleted
     * @throws IOException if deleting a file failed
     */
    public static void deleteDirectoryContent(final File directory) throws IOException {
        // The directory itself is kept and only its entries are removed. A missing path or a plain
        // file is a no-op.
        if (directory.exists() && directory.isDirectory()) {
            for (final File f : directory.listFiles()) {
                if (f.isDirectory()) {
                    if (!deleteDirectory(f)) {
                        throw new IOException("Failed to delete directory " + f);
                    }
                } else if (!f.delete()) {
                    throw new IOException("Failed to delete file " + f);
                }
            }
        }
    }

    /**
     * Recursively delete empty directories
     * 
     * @param directory directory to start with
     */
    public static void deleteEmptyDirectories(final File directory) {
        if (directory.exists() && directory.isDirectory()) {
            // Children are handled first, so a directory that becomes empty once its empty
            // subdirectories are gone is removed in the same pass.
            for (final File f : directory.listFiles()) {
                if (f.isDirectory()) {
                    deleteEmptyDirectories(f);
                }
            }
            // delete() refuses non-empty directories, so only empty ones are removed. This
            // includes the start directory itself.
            if (directory.delete()) {
                LOG.info("deleted " + directory);
            }
        }
    }

    /**
     * Copy file from source to location specified by target. Overwrites an
     * existing file.
     * 
     * @param source the source file
     * @param destination the destination file
     * @throws IOException can occur if files are not existing
     */
    public static void copyFile(final String source, final String destination) throws IOException {

        if (null == source) {
            throw new IllegalArgumentException("Source file string is null");
        }

        if (null == destination) {
            throw new IllegalArgumentException("Destination file string is null");
        }

        final File inputFile = new File(source);
        final File outputFile = new File(destination);

        copyFile(inputFile, outputFile);
    }

    /**
     * Copy file from source to location specified by target. Overwrites an
     * existing file. Works also across partitions.
     * 
     * @param source the source file
     * @param destination the destination file
     * @throws IOException can occur if files are not existing
     */
    public static void copyFile(final File source, final File destination) throws IOException {
        if (source == null) {
            throw new IllegalArgumentException("Source file is null");
        }
        if (destination == null) {
            throw new IllegalArgumentException("Destination file is null");
        }
        if (!source.exists()) {
            throw new IllegalArgumentException("Source file must exist");
        }
        if (source.isDirectory()) {
            throw new IllegalArgumentException(
                    "Source file is a directory, for copying directories, use copyFiles() method.");
        }
        // An existing read-only target is rejected before any stream is opened.
        if ((destination.exists() && !destination.canWrite())) {
            throw new IOException("Destination file " + destination.getAbsolutePath() + " is write protected");
        }

        File dest = null;
        // When the destination is an existing directory, the copy goes into it under the source's
        // own name.
        if (destination.exists() && destination.isDirectory()) {
            dest = new File(destination, source.getName());
        } else {
            dest = destination;
        }
        // copyFile(InputStream, File) closes this stream itself, so the close below is a second
        // close of the same stream.
        final FileInputStream in = new FileInputStream(source);
        try {
            copyFile(in, dest);
        } finally {
            in.close();
        }
        // This runs after the copy has closed its output, so no later write changes the timestamp.
        // The return value is not checked.
        dest.setLastModified(source.lastModified());
    }

    /**
     * Copy a single file from an input strem to a destination file
     * 
     * @param in the input stream
     * @param destination the destination file
     * @throws IOException if reading or writing fails
     */
    public static void copyFile(final InputStream in, final File destination) throws IOException {
        if (in == null) {
            throw new IllegalArgumentException("Input stream is 'null'");
        }

        BufferedInputStream bufferedIn = null;
        try {

            // The path is made absolute so that getParentFile() is non-null for a relative name.
            // Missing parent directories are created.
            final File dest = destination.getAbsoluteFile();
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            // From here this method owns the given stream and closes it in every case, so callers
            // must not reuse it.
            bufferedIn = new BufferedInputStream(in, STREAM_BUFFER_SIZE);
            final FileOutputStream out = new FileOutputStream(dest);
            final BufferedOutputStream bufferedOut = new BufferedOutputStream(out, STREAM_BUFFER_SIZE);
            try {
                final byte[] buffer = new byte[FILE_WRITE_BUFFER_SIZE];
                int len;
                while ((len = bufferedIn.read(buffer)) > -1) {
                    bufferedOut.write(buffer, 0, len);
                }
            } finally {
                // The buffered stream is closed first so its pending bytes are flushed to out.
                // Closing out afterwards repeats the close.
                closeOutputStreamSafe(bufferedOut);
                closeOutputStreamSafe(out);
            }
        } finally {
            closeInputStreamSafe(bufferedIn);
            closeInputStreamSafe(in);
        }
    }

    /**
     * Closes the given input stream and discards possible exceptions
     * 
     * @param stream input stream to close
     */
    private static void closeInputStreamSafe(final InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (final Exception e) {
            LOG.warn("Discarding exception while trying to close input stream: " + e.getMessage());
            LOG.debug("The following error occurred during attempt to close input stream:", e);
        }
    }

    /**
     * Closes the given output stream and discards possible exceptions
     * 
     * @param stream output stream to close
     */
    private static void closeOutputStreamSafe(final OutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (final Exception e) {
            LOG.warn("Discarding exception while trying to close output stream: " + e.getMessage());
            LOG.debug("The following error occurred during attempt to close output stream:", e);
        }
    }

    /**
     * Copy complete directory tree or a single file. Both elements can be files
     * or directories. If the source is a directory and the destination is a file,
     * the operation breaks with exception
     * 
     * @param source source file, wildcards are <b>not</b> supported with this
     *            function (like c:\*.txt)
     * @param destination destination to copy to
     * @param stopOnError if true, a failed copy will cause this method to
     *            throw, else failures are skipped
     * @throws IOException thrown by copyFile and if a destination could not be
     *             created
     */
    public static void copyFiles(final File source, final File destination, final boolean stopOnError)
            throws IOException {
        if (destination == null) {
            throw new IllegalArgumentException("dest is null");
        }

        if (source == null) {
            throw new IllegalArgumentException("src is null");
        }

        // With stopOnError false, a missing source is a silent no-op.
        if (!source.exists()) {
            if (stopOnError) {
                throw new IOException("Source file " + source + " not found");
            } else {
                return;
            }
        }
        // A directory cannot be copied onto an existing file, whatever stopOnError says.
        if (source.isDirectory() && destination.exists() && destination.isFile()) {
            throw new IllegalArgumentException("destination is a file and not a directory");
        }

        if (source.isDirectory()) {
            if (!destination.exists()) {
                if (destination.mkdirs()) {
                    // ok
                } else {
                    if (stopOnError) {
                        throw new IOException("Failed creating directory " + destination);
                    } else {
                        return;
                    }
                }
            }
            for (final File f : source.listFiles()) {
                final File newDestination = new File(destination.getAbsolutePath(), f.getName());
                copyFiles(f, newDestination, stopOnError);
            }
        } else {
            // With stopOnError false, a failed file is skipped and the caller's loop still copies
            // its siblings.
            try {
                // copy file to destination
                copyFile(source, destination);
            } catch (final IOException ex) {
                if (stopOnError) {
                    throw ex;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Copy complete directory tree or a single file. Both elements can be files
     * or directories. If the source is a directory and the destination is a file,
     * the operation breaks with exception
     * 
     * @param source source file, wildcards are <b>not</b> supported with this
     *            function (like c:\*.txt)
     * @param destination destination to copy to
     * @throws IOException thrown by copyFile and if a destination could not be
     *             created
     */
    public static void copyFiles(final File source, final File destination) throws IOException {
        copyFiles(source, destination, true);
    }

    /**
     * Extracts the file name of a path.
     * 
     * @param path path to extract file name
     * @return file name or empty string
     */
    public static String getFileName(final String path) {
        final File file = new File(path);
        return file.getName();
    }

    /**
     * If the path is a directory, it returns this path, else the parent
     * directory.
     * 
     * @param path path to extract path
     * @return path from input string
     */
    public static String getPath(final String path) {
        final File file = new File(path);
        // Only an existing regular file is reduced to its parent. A directory or a nonexistent
        // path is returned as given.
        if (file.isFile()) {
            return file.getParent();
        } else {
            return file.getPath();
        }
    }

    public static String getAbsolutePath(final String path) {
        final String p = FileUtil.getPath(path);
        // A relative result is resolved against the process working directory.
        final File f = new File(p);
        return f.getAbsolutePath();
    }

    /**
     * Copy file or directory tree
     * 
     * @param source source file or directory
     * @param destination destination to copy to
     * @param listener callback for progress feedback
     * @throws IOException thrown by java libs
     */
    public static void copyFileRecursive(final File source, final File destination, final IProgressListener listener)
            throws IOException {
        // Unlike copyFiles, a missing source throws IllegalStateException and every failure
        // propagates. The listener is optional.
        if (!source.exists()) {
            throw new IllegalStateException("Source file " + source + " not found");
        }

        if (source.isDirectory()) {
            if (!destination.exists()) {
                if (destination.mkdirs()) {
                    if (listener != null) {
                        listener.succeededOn(String.format(Messages.getString("FileUtil.DirectoryCreated"), destination)); //$NON-NLS-1$
                    }
                } else {
                    throw new IOException("Failed creating directory " + destination);
                }
            }
            for (final File f : source.listFiles()) {
                copyFileRecursive(f, new File(destination, f.getName()), listener);
            }
        } else {
            copyFile(source, destination);
            if (listener != null) {
                listener.succeededOn(String.format(Messages.getString("FileUtil.FileCopied"), destination));
            }
        }
    }

    /**
     * Find a list of files in given root directory specified by filename
     * 
     * @param fileName file name to search for
     * @param rootDirectory root dir to start with, will locate all sub directories
     * @return a (maybe empty) list of matching files
     */
    public static List<File> findFile(final String fileName, final File rootDirectory) {
        final List<File> retVal = new ArrayList<File>();
        for (final File f : rootDirectory.listFiles()) {
            if (f.isFile()) {
                boolean result = false;
                // Name matching ignores case only on Windows. All subdirectories are searched.
                // rootDirectory must be a listable directory, because listFiles is iterated
                // directly.
                if (SystemProperties.isWindows()) {
                    result = f.getName().equalsIgnoreCase(fileName);
                } else {
                    result = f.getName().equals(fileName);
                }

                if (result) {
                    retVal.add(f);
                }
            }
            if (f.isDirectory()) {
                retVal.addAll(findFile(fileName, f));
            }
        }
        return retVal;
    }

    /**
     * Creates a temporary directory.
     * 
     * @return The directory with write permissions.
     */
    public static File createTempDir() {
        final File tempBaseDir = new File(System.getProperty(TEMP_DIR_PROPERTY));
        // Names are "<millis>-0", "<millis>-1" and so on. mkdir fails for a name that already
        // exists, so a successful call claims a directory no other caller got.
        final String prefixName = (System.currentTimeMillis() + "-");

        File tempDir = null;
        for (int counter = 0; counter < CREATE_TEMP_DIR_ATTEMPTS; counter++) {
            tempDir = new File(tempBaseDir, prefixName + counter);
            if (tempDir.mkdir()) {
                return tempDir;
            }
        }

        throw new IllegalStateException(String.format(
            "Failed to create temporary directory after %d attempts. Last path failed: %s", CREATE_TEMP_DIR_ATTEMPTS,
            (tempDir != null ? tempDir.getPath() : "<null>")));
    }

    /**
     * Creates a temporary folder.
     * 
     * @param prefix prefix of temporary folder
     * @param suffix extension/suffix of temporary folder
     * @param directory directory where to create the temporary folder
     * @return <b>File</b> representing the temporary folder
     * @throws IOException if a temp folder could not be found or created
     */
    public static File createTemporaryFolder(final String prefix, final String suffix, final File directory)
            throws IOException {
        // createTempFile reserves a unique name by creating an empty file, which is then replaced
        // by a directory of the same name.
        final File folder = File.createTempFile(prefix, suffix, directory);
        folder.delete();
        folder.mkdir();
        return folder;
    }

    /**
     * write fileContent to File
     * 
     * @param file The file to be written to
     * @param fileContent The byteArray to be written
     * @throws IOException if e.g. the directory could not be found
     */
    public static void writeFileContent(final File file, final byte[] fileContent) throws IOException {
        // The file is created or truncated. A write failure propagates, while a close failure is
        // ignored.
        final FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(fileContent);
            fos.flush();
        } finally {
            try {
                fos.close();
            } catch (final IOException e) {
                // ignore
            }
        }
    }

    /**
     * reads content of a file into byte array
     * 
     * @param file file which holds content
     * @return byte[] content of file
     * @throws IOException if file could not be loaded
     * @throws IllegalArgumentException if file is <code>null</code> - or if the
     *             given file is a directory
     */
    public static byte[] getFileAsByteArray(final File file) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }
        if (file.isDirectory()) {
            throw new IllegalArgumentException("given file is a directory: " + file);
        }

        final FileInputStream fis = new FileInputStream(file);
        try {
            return getStreamAsByteArray(fis);
        } finally {
            CommonUtil.close(fis);
        }
    }

    /**
     * reads content of a file into byte array
     * 
     * @param filename filename which holds content
     * @return byte[] content of file
     * @throws IOException if file could not be loaded
     * @throws IllegalArgumentException if file is <code>null</code>
     */
    public static byte[] getFileAsByteArray(final String filename) throws IOException {
        return getFileAsByteArray(new File(filename));
    }

    public static byte[] getStreamAsByteArray(final InputStream in) throws IOException {
        // 32 MiB (33,554,432 bytes) is both the size limit and the buffer size for streams of
        // unknown length.
        final int defaultBufferSize = 32 * 1024 * 1024;

        int bufferSize;
        if (in instanceof FileInputStream) {
            // For a file stream the whole channel size is used, so the stream is expected to be at
            // position 0. A size above the limit is capped before the int cast, so it cannot wrap.
            bufferSize = (int) Math.min(((FileInputStream) in).getChannel().size(), defaultBufferSize + 1L);
        }
        else if (in instanceof ByteArrayInputStream) {
            // For a ByteArrayInputStream, available() is exactly the number of bytes left.
            bufferSize = in.available();
        }
        else {
            bufferSize = defaultBufferSize;
        }

        if (bufferSize > defaultBufferSize) {
            throw new IOException("File is too big to be read into array");
        }

        byte[] buffer = new byte[bufferSize];

        int offset = 0;
        int len;
        int remaining = buffer.length;
        // read may return fewer bytes than asked for, so this loops until the buffer is full or
        // the stream ends. Example: a generic 1,000-byte stream fills 1,000 bytes of the 32 MiB
        // buffer and then returns -1.
        while ((remaining > 0) && (len = in.read(buffer, offset, remaining)) >= 0) {
            offset += len;
            remaining -= len;
        }

        // A full buffer with more data behind it means the content exceeds the size, and the extra
        // byte makes this fail instead of truncating. An empty file has size 0, skips the loop,
        // and returns an empty array.
        if (in.read() >= 0) {
            throw new IOException("Stream content is too large to be read into memory; data remaining in stream");
        }
        
        // The buffer is trimmed to what was read, so the 1,000-byte stream above yields a
        // 1,000-byte array.
        if (offset != buffer.length) {
            buffer = Arrays.copyOf(buffer, offset);
        }
        return buffer;
    }

    /**
     * Reads file into a String object.
     * 
     * @param url Url to the file.
     * @return File as string.
     * @throws IOException if file could not be loaded
     */
    public static String getFileAsString(final URL url) throws IOException {
        // Decoding uses the platform default charset. Each line is written back with the platform
        // line separator, including after the last line, so "a\r\nb" becomes "a", separator, "b",
        // separator.
        final BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        try {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            String line;

            while ((line = in.readLine()) != null) {
                pw.println(line);
            }
            return sw.toString();

        } finally {
            CommonUtil.close(in);
        }
    }

    /**
     * writes the given string to the given file. The output file is created
     * with default charset (platform specific).
     * 
     * @param file the file to write, can't be <code>null</code>
     * @param content the string to write, can't be <code>null</code>
     * @throws FileNotFoundException If a FileOutputStream cannot be created.
     * @throws IOException If a file cannot be created.
     */
    public static void createAndFillFile(final File file, final String content) throws IOException {
        createAndFillFile(file, content, Charset.defaultCharset());
    }

    /**
     * writes the given string to file with given encoding.
     * 
     * @param file the file to write, can't be <code>null</code>
     * @param content the string to write, can't be <code>null</code>
     * @param charset the charset to use when writing the content
     * @throws FileNotFoundException If a FileOutputStream cannot be created.
     * @throws IOException If a file cannot be created.
     */
    public static void createAndFillFile(final File file, final String content, final Charset charset)
            throws IOException {
        // The stream constructor already creates or truncates the file, so the exists check below
        // normally finds it present.
        final FileOutputStream out = new FileOutputStream(file);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            out.write(content.getBytes(charset));
            out.flush();
        } finally {
            CommonUtil.close(out);
        }
    }

    /**
     * Same as createAndFillFile, but will create the parent directory if necessary.
     * 
     * @param file file to create
     * @param content to fill in
     * 
     * @throws FileNotFoundException If a FileOutputStream cannot be created.
     * @throws IOException If a file cannot be created.
     */
    public static void createAndFillFileAndDir(final File file, final String content) throws IOException {
        if (!file.exists()) {
            // Only the immediate parent is created (mkdir, not mkdirs). A deeper missing path
            // makes the stream constructor fail with FileNotFoundException.
            final File dir = file.getAbsoluteFile().getParentFile();
            if (!dir.exists()) {
                dir.mkdir();

            }
        }
        createAndFillFile(file, content);
    }

    /**
     * Same as createAndFillFile, but will create the parent directory if necessary.
     * The lines read from the given URL are concatenated without line separators.
     * 
     * @param file file to create
     * @param url location of the content to fill in
     * 
     * @throws FileNotFoundException If a FileOutputStream cannot be created.
     * @throws IOException If a file cannot be created.
     */
    public static void createAndFillFileAndDir(final File file, final URL url) throws IOException {
        if (!file.exists()) {
            final File dir = file.getAbsoluteFile().getParentFile();
            if (!dir.exists()) {
                dir.mkdir();

            }
        }
        // Lines are joined without separators, so content "a\nb" is written as "ab". Reading and
        // writing both use the platform default charset.
        final StringBuilder content = new StringBuilder();
        final BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        try {
            String readLine;
            while ((readLine = in.readLine()) != null) {
                content.append(readLine);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        createAndFillFile(file, content.toString());
    }

    /**
     * Reads the Manifest of a given jar file and returns the vendor which is
     * saved in the entry
     * {@link Attributes.Name#IMPLEMENTATION_VENDOR}.<br>
     * If no vendor entry was defined within the Manifest the vendor will be returned as empty String.
     * 
     * @param jarFile the jar file, can't be <code>null</code>
     * @return the vendor as String or empty String, will not return <code>null</code>
     */
    public static String getVendorFromManifest(final File jarFile) {
        JarFile jar = null;
        try {
            jar = new JarFile(jarFile);
            // A jar without a manifest, or any read failure, ends in the catch and yields "".
            final String vendor = jar.getManifest().getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VENDOR.toString());
            if (vendor == null) {
                return "";
            } else {
                return vendor;
            }
        } catch (final Exception e) {
            return "";
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception e) {
                    // pass;
                }
            }
        }
    }

    /**
     * Combines a given list of file paths.
     * 
     * @param paths File paths to be combined in their respective order. Must
     *            not be <code>null</code>.
     * @return Combined file path. Will not be <code>null</code>.
     */
    public static String combinePaths(final String... paths) {
        // Parts are joined with the platform separator, so ("a", "b", "c") gives "a/b/c" on Unix.
        if (paths.length == 0) {
            return "";
        }

        File combined = new File(paths[0]);
        for (int i = 1; i < paths.length; i++) {
            combined = new File(combined, paths[i]);
        }
        return combined.getPath();
    }

    /**
     * Returns a list of all directories within the given root directory.
     * 
     * @param rootDirectory the root directory, can't be <code>null</code> or
     *            empty
     * @return a list containing all directory names, will not return
     *         <code>null</code>
     */
    public static List<String> getDirectoryNames(final File rootDirectory) {
        if (!rootDirectory.exists()) {
            throw new IllegalArgumentException("rootDir does not exist: " + rootDirectory.getAbsolutePath());
        }

        final List<String> list = new ArrayList<String>();
        // Only direct subdirectories are listed, not the whole tree.
        File[] files = rootDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(final File pathname) {
                return pathname.isDirectory();
            }
        });
        for (final File file : files) {
            list.add(file.getName());
        }

        return list;
    }

    /**
     * Compares two files bit by bit and returns true if they contain the same
     * sequence of bits, else false.
     * 
     * @param file1 the first file, can't be <code>null</code>. Must be file, no
     *            directory.
     * @param file2 the second file, can't be <code>null</code>. Must be file, no
     *            directory.
     * @return <code>true</code> only if the files are equal, else
     *         <code>false</code> is returned
     * @throws IOException if reading one stream failed
     */
    public static boolean areBinaryEqual(final File file1, final File file2) throws IOException {
        return areBinaryEqual(file1, file2, 0);
    }

    /**
     * Compares two non-empty files of equal length byte by byte and returns true if they contain
     * the same sequence of bytes after skipping the first {@code offset} bytes, else false.
     * 
     * @param file1 the first file. Can't be {@code null}. Must be file, no directory.
     * @param file2 the second file. Can't be {@code null}. Must be file, no directory.
     * @param offset the number of bytes at the beginning of both streams which are skipped
     * without comparison.
     * @return {@code true} only if the files are equal after the given offset, else
     * {@code false} is returned.
     * @throws IOException if reading one stream failed
     */
    public static boolean areBinaryEqual(final File file1, final File file2, final int offset) throws IOException {

        // Null, empty or differently sized files never count as equal. In particular, two empty
        // files compare as false.
        if (null == file1 || null == file2 || file1.length() != file2.length() || file1.length() == 0
                || file2.length() == 0) {
            return false;
        }

        InputStream stream1 = null;
        InputStream stream2 = null;
        try {
            stream1 = new FileInputStream(file1);
            stream2 = new FileInputStream(file2);

            int byte1 = 0;
            int byte2 = 0;
            int counter = 0;

            // Skips offset bytes of both streams. The lengths are equal, so both end together.
            // With an offset beyond the length, both reach -1 and the files count as equal.
            while (byte1 != -1 && byte2 != -1 && offset > counter) {
                byte1 = stream1.read();
                byte2 = stream2.read();
                counter++;
            }
            if (offset > counter) {
                return byte1 == byte2;
            }
            // Stops at the first differing byte or at the end of the file. Only reaching the end
            // with equal bytes returns true. Example: "abX" and "cdX" with offset 2 compare only
            // "X" and are equal.
            do {
                byte1 = stream1.read();
                byte2 = stream2.read();
            } while (byte1 == byte2 && byte1 != -1);

            return byte1 == -1;
        } finally {
            try {
                if (null != stream1) {
                    stream1.close();
                }
            } finally {
                if (null != stream2) {
                    stream2.close();
                }
            }
        }
    }

    /**
     * Returns each line for the specified {@code inputFile} as list of strings.
     * 
     * @param inputFile the file to be read
     * @return content of the file as list of strings
     * @throws IOException if file could not be found or errors occur while reading
     */
    public static List<String> readStringsFromFile(final File inputFile) throws IOException {
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            in = new FileInputStream(inputFile);
            // Decoded as UTF-8. Line terminators (\n, \r, \r\n) are stripped from each entry.
            isr = new InputStreamReader(in, "UTF-8");
            reader = new BufferedReader(isr);

            final List<String> names = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                names.add(line);
            }
            return names;
        } finally {
            // Closing the reader also closes isr and in. The later closes repeat that.
            if (reader != null) {
                reader.close();
            }
            if (isr != null) {
                isr.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Writes each {@code line} of the specified {@code lines} list to the given
     * {@code file}.
     * 
     * @param file the file to be written, could not be {@code null}. If the file already exists, it
     * will be overridden
     * @param lines the lines to write
     * @throws IOException if something failed while writing the file
     */
    public static void writeStringsToFile(final File file, final List<String> lines) throws IOException {
        // Writes UTF-8 with the platform line separator after every line, including the last. An
        // existing file is truncated.
        final PrintWriter writer = new PrintWriter(file, "UTF-8");
        try {
            for (final String line : lines) {
                writer.println(line);
            }
        } finally {
            writer.close();
        }
    }

    /**
     * Creates a new file with a unique filename in the given {@code directory}. The specified
     * {@code prefix} is used to generate the file name. An appropriated suffix is appended as
     * described below.
     * <p>
     * 1. If no existing file has the name {@code prefix + suffix} then that name should be used.
     * <p>
     * 2. Otherwise the first unused name of the form {@code prefix + "-" + n + suffix} is
     * created, in increasing numerical order of n.
     * <p>
     * An personalized {@code suffix} can be given by setting the {@code suffix} parameter. If
     * {@code suffix} is {@code null}, no separator character is added to separate the base filename
     * from the suffix. If the suffix <strong>does not</strong> contain a separator character (such
     * as the dot character '.'), include it in the suffix parameter. The parameter should always
     * start with the separator character.
     * 
     * @param prefix a string used to specify the base file name. Can't be {@code null} or empty.
     * @param suffix extension of the resulting file-name. Can be {@code null} or empty.
     * @param directory the directory to use. Can't be {@code null} or empty
     * @return the created file, will not be <code>null</code>
     * @throws IOException if a file could not be created
     * @throws IllegalArgumentException if something else is preventing the
     *             creation
     */
    public static File createUniqueFile(final String prefix, String suffix, final File directory)
            throws IOException {
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("Not a directory: " + directory);
        }

        if (suffix == null) {
            suffix = "";
        }

        // Names are tried in order: prefix + suffix, then prefix-1 + suffix, prefix-2 + suffix and
        // so on, e.g. "log.txt", "log-1.txt", "log-2.txt". createNewFile creates a file only when
        // the name is free and does so atomically, so concurrent callers never receive the same
        // file.
        File file = new File(directory, prefix + suffix);
        int counter = 1;
        do {
            if (file.createNewFile()) {
                return file;
            } else {
                file = new File(directory, prefix + "-" + counter++ + suffix);
            }
        } while (counter != Integer.MAX_VALUE);

        throw new IOException("unlikely...: Could not find unused file name");
    }

    /**
     * Returns the file extension for the given {@code file} or an empty string
     * if no extension could be found. Please note that the parameter {@code
     * file} is only checked syntactically.
     * 
     * @param file the file used to create the extension, can't be {@code null} or a directory.
     * @return the extension, can return an empty string but will not return
     *         <code>null</code>
     * @throws IllegalArgumentException if the given {@code file} is no file (or a directory)
     */
    public static String getFileExtension(final File file) {
        if (file.isDirectory()) {
            throw new IllegalArgumentException("'" + file + "' is a directory");
        }

        final String filename = file.getName();
        if (!filename.contains(".")) {
            return "";
        }

        // The last dot decides: "a.tar.gz" gives "gz", "x." gives "" and ".bashrc" gives "bashrc".
        final int startIndex = filename.lastIndexOf('.');
        if (startIndex < 0) {
            throw new IllegalArgumentException("'" + file + "' does not contain any extension");
        }
        return filename.substring(startIndex + 1);
    }

    /**
     * Returns the filename without its extension for the given {@code file} or
     * an the original filename if no extension could be found. Please note that
     * the parameter {@code file} is only checked syntactically.
     * 
     * @param file the file whose name is used, can't be {@code null} or a directory.
     * @return the filename without extension, will not return
     *         <code>null</code>
     * @throws IllegalArgumentException if the given {@code file} is no file (or a directory)
     */
    public static String getFilenameWithoutExtension(final File file) {
        final String filename = file.getName();
        // This returns a dot-free name before getFileExtension runs, so the directory check there
        // does not apply to such names.
        if (!filename.contains(".")) {
            return filename;
        }

        final String extension = getFileExtension(file);
        // The extension text is searched from the end, and length - 1 drops the dot. "a.tar.gz"
        // finds "gz" at 6 and gives "a.tar". For "x." the empty extension matches at 2 and gives
        // "x".
        final int length = filename.lastIndexOf(extension);
        if (length < 1) {
            throw new IllegalArgumentException("'" + file + "' does not contain any extension");
        }
        return filename.substring(0, length - 1);
    }
}
