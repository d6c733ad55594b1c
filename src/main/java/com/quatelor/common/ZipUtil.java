package com.quatelor.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides some utility methods for <code>ZipFile</code> and underlying stuff.
 */
public final class ZipUtil {

    /**
     * This is the chunk size for copying file data into the archive and also the size of the read
     * buffer.
     */
    private static final int BUFFER_SIZE = 2048;

    private static final Logger LOG = LoggerFactory.getLogger(ZipUtil.class);

    /**
     * Empty constructor for up to now.
     */
    private ZipUtil() {
        // Nothing to do
    }

    /**
     * Extracts all files to the given path. If the path does not exist, it will be created.
     *
     * @param zipFile
     *            the zipped file to extract from
     * @param destinationDir
     *            directory where to store all files
     * @throws IOException
     *             on errors filewriting or reading
     */
    public static void extractAll(final File zipFile, final File destinationDir) throws IOException {
        ZipFile archive = openZipFile(zipFile);
        try {
            Enumeration< ? extends ZipEntry> entries = archive.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // An entry that would land outside destinationDir aborts the extraction with an
                // IOException. Entries extracted earlier are left in place.
                File newFile = resolveEntryFile(destinationDir, entry.getName());

                if (entry.isDirectory()) {
                    // create directory if it doesn't exist
                    if (!newFile.exists() && !newFile.mkdirs()) {
                        // An existing directory is accepted. Only a directory that is missing and
                        // cannot be created stops the extraction.
                        throw new IllegalStateException("Could not create directory " + newFile.getAbsolutePath());
                    }
                } else {
                    // create parent directories if they does not exist
                    newFile.getParentFile().mkdirs();
                    newFile.createNewFile();
                    // extract file
                    InputStream in = archive.getInputStream(entry);
                    try {
                        FileUtil.copyFile(in, newFile);
                    } finally {
                        // The entry stream is closed even when copying fails, and the archive
                        // itself is closed in the outer finally block.
                        in.close();
                    }

                    // The timestamp is set after copying, since writing the content would
                    // overwrite the modification time.
                    newFile.setLastModified(entry.getTime());
                }
            }
        } finally {
            archive.close();
        }
    }

    /**
     * Extracts every entry of the <code>ZipFile</code> whose name starts with the given file name
     * to the given extraction path, which must be an existing directory. If the entries are extracted
     * with their full path, then all the directories in the path will be created.
     * 
     * For example, if fileToExtract = mydir/myfile.txt and extractFullPath is set, then a folder called
     * <code>mydir</code> is created in your extractionPath and a file called <code>myfile.txt</code> is placed in it.
     *
     * @param zipFile the zipped file to extract from
     * @param fileToExtract (including path) the complete name to the file that shall be extracted
     * @param extractionPath directory where the file should be extracted to
     * @param extractFullPath determines if the file should be extracted including its path or not.
     * @throws IOException on errors filewriting or reading
     * @return the last extracted file, or <code>null</code> if no entry matched
     */
    public static File extractFile(final File zipFile, final String fileToExtract, final File extractionPath,
                                   final boolean extractFullPath) throws IOException {

        // The target directory must already exist, because unlike extractAll this method does not
        // create it.
        if(!extractionPath.exists() || !extractionPath.isDirectory()) {
            throw new IllegalArgumentException("path for extraction must be available and a directory!");
        }

        // Convert the windows format (\) to the linux format (/)
        String fileToExtractCorrectFormat = fileToExtract.replace('\\', '/');
        // This stays null when no entry matches, and that null is the return value.
        File extractedFile = null;

        ZipFile archive = openZipFile(zipFile);

        try {
            Enumeration< ? extends ZipEntry> entries = archive.entries();

            // Searching for the given file
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Does it match?
                if(entry.getName().startsWith(fileToExtractCorrectFormat)) {
                    if(entry.isDirectory()) {
                        // Any matching directory entry aborts the whole call, including one that
                        // lies inside a matched prefix. Files written before that point stay on
                        // disk.
                        throw new UnsupportedOperationException("Extracting a directory is currently not supported");
                    }

                    // Extracting the filename from the path if required. See the description.
                    if(!extractFullPath) {
                        // Without the full path, matching entries that share a file name in
                        // different directories are written to the same file, and the later one
                        // overwrites the earlier.
                        extractedFile = resolveEntryFile(extractionPath, FileUtil.getFileName(entry.getName()));
                    } else {
                        extractedFile =  resolveEntryFile(extractionPath, entry.getName());
                    }

                    // Creating the directory structure if required
                    extractedFile.getParentFile().mkdirs();

                    extractedFile.createNewFile();

                    // extract file
                    InputStream in = archive.getInputStream(entry);
                    try {
                        FileUtil.copyFile(in, extractedFile);
                    } finally {
                        in.close();
                    }

                    // The timestamp is set after copying, since writing the content would
                    // overwrite the modification time.
                    extractedFile.setLastModified(entry.getTime());
                }
            }
        } finally {
            archive.close();
        }
        return extractedFile;
    }

    /**
     * Returns all file names of the given zip.
     *
     * @param zipFile
     *            the zip file to extract from
     * @return list of all file names
     * @throws IOException
     *             on errors reading from the zip
     */
    public static List<String> getAllFilenames(final File zipFile) throws IOException {
        ZipFile archive = openZipFile(zipFile);
        try {
            List<String> retVal = new ArrayList<String>();
            Enumeration< ? extends ZipEntry> entries = archive.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String filename = entry.getName();
                // Directory entries are left out, so only file names are returned, in the order
                // the archive lists them.
                if (!entry.isDirectory()) {
                    retVal.add(filename);
                }
            }

            return retVal;
        } finally {
            archive.close();
        }
    }

    /**
     * Returns all filenames of the given zip starting with the given path.
     *
     * @param zipFile
     *            the zip file to extract from
     * @param subPath
     *            the sub path to filter from
     * @return a list of all files in the given sub path
     * @throws IOException
     *             on errors reading from the zip
     */
    public static List<String> getAllFilenames(final File zipFile, final String subPath) throws IOException {
        ZipFile archive = openZipFile(zipFile);
        try {
            List<String> retVal = new ArrayList<String>();
            Enumeration< ? extends ZipEntry> entries = archive.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String filename = entry.getName();
                // The prefix is compared as a plain string with no separator handling. "dir"
                // therefore also matches "directory/x", and backslashes are not converted.
                if (filename.startsWith(subPath)) {
                    if (!entry.isDirectory()) {
                        retVal.add(filename);
                    }
                }
            }

            return retVal;
        } finally {
            archive.close();
        }
    }

    /**
     * Creates a zip file containing all the files in the root directory.
     *
     * @param root
     *            the folder where all the files located in
     * @param destination
     *            the file where to store the zip
     * @throws IOException
     *             on zip or filesystem errors
     */
    public static void createZipFile(final File root, final File destination) throws IOException {

        FileOutputStream dest = new FileOutputStream(destination);
        try {

            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            try {

                // Starting with an empty prefix makes the entry names relative to root, so root's
                // own name never appears in the archive.
                addFilesRecursive(out, root, "");
            } catch (IOException e) {
                // The exception is logged here and rethrown, so callers still receive it.
                LOG.error("", e);
                throw e;
            } finally {
                // Closing the zip stream first writes the archive's central directory through the
                // buffer to dest. The later dest.close() only covers the case where the
                // ZipOutputStream was never created.
                out.close();
            }
        } finally {
            dest.close();
        }
    }

    /**
     * Extracts the entries below the given item id that are accepted by the visitor into the
     * destination directory, without the item id directory.
     *
     * @param zipURI
     *            zip file uri
     * @param itemId
     *            id of the item whose directory is extracted
     * @param destinationDir
     *            destination directory for extracted content
     * @param visitor
     *            file visitor filtering the entries
     * @param listener
     *            optional progress listener
     * @throws IOException
     *             on file system errors
     */
    public static void enumerate(URI zipURI, String itemId, File destinationDir, IFileVisitor visitor,
            IProgressListener listener) throws IOException {

        File catalogElementZip = new File(zipURI);

        ZipFile archive = openZipFile(catalogElementZip);
        try {
            Enumeration< ? extends ZipEntry> entries = archive.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                // Entries are matched under the item id with either separator, and the trailing
                // separator keeps item "ab" from matching entries of item "abc".
                if (entry.getName().startsWith(itemId + "/")
                        || entry.getName().startsWith(itemId + "\\")) {

                    if (visitor.accept(entry)) {
                        if (listener != null) {
                            // The listener is optional and is told about each accepted entry
                            // before that entry is written.
                            listener.workingOn(String.format(
                                    Messages.getString("ZipUtil.FileExtracting"), entry.getName())); //$NON-NLS-1$
                        }

                        // remove directory of item (java.xml/myfile.txt)
                        File newFile;
                        if (entry.getName().startsWith(itemId + "/")) {
                            // This strips the item directory from the entry name, so
                            // "java.xml/myfile.txt" becomes "myfile.txt" directly in
                            // destinationDir.
                            newFile = resolveEntryFile(destinationDir,
                                    entry.getName().replaceFirst(Pattern.quote(itemId + "/"), ""));
                        } else {
                            // The backslash has to be quoted because replaceFirst treats its first
                            // argument as a regular expression, where a lone backslash is an
                            // escape.
                            newFile = resolveEntryFile(destinationDir,
                                    entry.getName().replaceFirst(Pattern.quote(itemId + "\\"), ""));
                        }

                        if (entry.isDirectory()) {
                            // create directory if it doesn't exist
                            if (!newFile.exists() && !newFile.mkdirs()) {
                                // An existing directory is accepted. Only a directory that is
                                // missing and cannot be created stops the extraction.
                                throw new IllegalStateException("Could not create directory "
                                        + newFile.getAbsolutePath());
                            }
                        } else {
                            // create parent directories if they does not exist
                            newFile.getParentFile().mkdirs();
                            // extract file
                            InputStream in = archive.getInputStream(entry);
                            try {
                                FileUtil.copyFile(in, newFile);
                            } finally {
                                in.close();
                            }

                            // The timestamp is set after copying, since writing the content would
                            // overwrite the modification time.
                            newFile.setLastModified(entry.getTime());
                        }
                    }
                }
            }
        } finally {
            archive.close();
        }
    }

    /**
     * Recursively adds the files into the zip file.
     *
     * @param out
     *            actually open zip stream
     * @param root
     *            file base (absolute path)
     * @param prefix
     *            relative path to file base
     * @throws IOException
     *             on file system errors
     */
    private static void addFilesRecursive(final ZipOutputStream out, final File root, final String prefix)
                                                                                                          throws IOException {
        // root must be a listable directory, since list() yields null otherwise. Empty directories
        // add no entry, because only files become entries.
        String[] fileNames = root.list();
        for (String name : fileNames) {
            File file = new File(root, name);
            if (file.isDirectory()) {
                // Prefixes are built with '/', so entry names use the zip separator on every
                // platform, for example "sub/inner/file.txt".
                if ("".equals(prefix)) {
                    addFilesRecursive(out, file, name + "/");
                } else if ("".equals(name)) {
                    // An empty name keeps the current prefix so that no doubled "/" appears in the
                    // entry name.
                    addFilesRecursive(out, file, prefix);
                } else {
                    addFilesRecursive(out, file, prefix + name + "/");
                }
            } else {
                try {
                    addEntry(out, root, prefix, name);
                } catch (IOException e) {
                    LOG.error("could not add " + out + " " + root + " " + prefix + " " + name);
                    throw e;
                }
            }
        }
    }

    /**
     * Adds an entry into the given zip stream. If the reading stream from <code>name</code> fails,
     * the entry is not added.
     *
     * @param out
     *            open and actually pointing stream
     * @param dir
     *            base path
     * @param prefix
     *            path in zip file
     * @param name
     *            file name
     * @throws IOException
     *             on file system errors
     */
    private static void addEntry(final ZipOutputStream out, final File dir, final String prefix, final String name)
                                                                                                            throws IOException {
        // open and prepare input
        byte data[] = new byte[BUFFER_SIZE];
        // The file is opened before putNextEntry, so a file that cannot be opened adds no entry at
        // all.
        FileInputStream fileIn = new FileInputStream(new File(dir, name));
        BufferedInputStream origin = new BufferedInputStream(fileIn, BUFFER_SIZE);
        try {
            // preparing output
            ZipEntry entry = new ZipEntry(prefix + name);
            // put entry
            out.putNextEntry(entry);
            int count;
            // copy data
            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                // No closeEntry call is needed, because the next putNextEntry or the final close
                // of the stream finishes the current entry.
                out.write(data, 0, count);
            }
        } finally {
            // Closing the buffered stream also closes fileIn.
            origin.close();
        }
    }

    /**
     * Compares the Files in fileBase and fileComparison per identifier and returns
     * all files, which are missing in the fileComparison compared
     * to the fileBase given as parameter fileBasePath.
     *
     * @param fileBasePath path of file to compare as base
     * @param fileComparisonPath path of second file for comparison
     * @return List of Strings with identifiers of files, which are missing in the fileComparison
     * @throws IOException on corrupted or invalid zip files
     */
    public static List<String> compareForDeletedFiles(final String fileBasePath, final String fileComparisonPath)
                                                                                                                 throws IOException {
        if (fileBasePath == null) {
            throw new IllegalArgumentException("The parameter 'fileBasePath' is null.");
        }

        if (fileComparisonPath == null) {
            throw new IllegalArgumentException("The parameter 'fileComparisonPath' is null.");
        }

        File fileBase = new File(fileBasePath);
        File fileComparison = new File(fileComparisonPath);

        return compareForDeletedFiles(fileBase, fileComparison);
    }

    /**
     * Compares the Files in fileBase and fileComparison per identifier and returns
     * all files, those are missing in the fileComparison compared
     * to the fileBase given as File parameter.
     *
     * @param fileBase File reference to file to compare as base
     * @param fileComparison File reference to second file for comparison
     * @return List of Strings with identifiers of files, which are missing in the fileComparison
     * @throws IOException on problems with reading the zip files
     */
    public static List<String> compareForDeletedFiles(final File fileBase, final File fileComparison)
                                                                                                      throws IOException {
        if (fileBase == null) {
            throw new IllegalArgumentException("The parameter 'fileBase' is null.");
        }

        if (fileComparison == null) {
            throw new IllegalArgumentException("The parameter 'fileComparison' is null.");
        }

        // A missing base or comparison file is reported as IllegalArgumentException, not
        // IOException. The base file is checked first.
        if (fileBase.exists() && fileBase.isFile()) {
            if (fileComparison.exists() && fileComparison.isFile()) {
                List<String> listDeletedFiles = getAllFilenames(fileBase);
                List<String> listComparisonFilenames = getAllFilenames(fileComparison);

                // removeAll drops every occurrence of a name found in the comparison archive. The
                // rest keeps the base archive's order, and directory entries never take part.
                listDeletedFiles.removeAll(listComparisonFilenames);
                return listDeletedFiles;
            } else {
                throw new IllegalArgumentException("File '" + fileComparison.toString()
                        + "' does not exist.");
            }
        } else {
            throw new IllegalArgumentException("File '" + fileBase.toString() + "' does not exist.");
        }
    }

    /**
     * Compares the Files in fileBase and fileComparison per identifer and returns
     * all files, those aren't in the fileBase given as path.
     *
     * @param fileBasePath path of file to compare as base
     * @param fileComparisonPath path of second file for comparison
     * @return List of Strings with identifiers of the new files
     * @throws IOException on problems with reading the zip files
     */
    public static List<String> compareForAddedFiles(final String fileBasePath, final String fileComparisonPath)
                                                                                                               throws IOException {
        if (fileBasePath == null) {
            throw new IllegalArgumentException("The parameter 'fileBasePath' is null.");
        }

        if (fileComparisonPath == null) {
            throw new IllegalArgumentException("The parameter 'fileComparisonPath' is null.");
        }

        File fileBase = new File(fileBasePath);
        File fileComparison = new File(fileComparisonPath);

        return compareForAddedFiles(fileBase, fileComparison);
    }

    /**
     * Compares the Files in fileBase and fileComparison per identifer and returns
     * all files, those aren't in the fileBase given as File.
     *
     * @param fileBase File reference to file to compare as base
     * @param fileComparison File reference to second file for comparison
     * @return List of Strings with identifiers of the new files
     * @throws IOException on problems with reading the zip files
     */
    public static List<String> compareForAddedFiles(final File fileBase, final File fileComparison) throws IOException {
        if (fileBase == null) {
            throw new IllegalArgumentException("The parameter 'fileBase' is null.");
        }

        if (fileComparison == null) {
            throw new IllegalArgumentException("The parameter 'fileComparison' is null.");
        }

        // A missing base or comparison file is reported as IllegalArgumentException, not
        // IOException. The base file is checked first.
        if (fileBase.exists() && fileBase.isFile()) {
            if (fileComparison.exists() && fileComparison.isFile()) {
                List<String> newFiles = getAllFilenames(fileComparison);
                List<String> oldFiles = getAllFilenames(fileBase);

                // removing all the entries which are duplicated in both collections
                newFiles.removeAll(oldFiles);

                return newFiles;
            } else {
                throw new IllegalArgumentException("File '" + fileComparison.toString()
                        + "' does not exist.");
            }
        } else {
            throw new IllegalArgumentException("File '" + fileBase.toString() + "' does not exist.");
        }
    }

    /**
     * Compares the Files in fileBase and fileComparison per identifer and returns
     * all files, those are in both files at the fileBase given as File.
     *
     * @param fileBase File reference to file to compare as base
     * @param fileComparison File reference to second file for comparison
     * @return List of Strings with identifiers of the same files
     * @throws IOException on problems with reading the zip files
     */
    public static List<String> compareForSameFiles(final File fileBase, final File fileComparison) throws IOException {
        if (fileBase == null) {
            throw new IllegalArgumentException("The parameter 'fileBase' is null.");
        }

        if (fileComparison == null) {
            throw new IllegalArgumentException("The parameter 'fileComparison' is null.");
        }

        // A missing base or comparison file is reported as IllegalArgumentException, not
        // IOException. The base file is checked first.
        if (fileBase.exists() && fileBase.isFile()) {
            if (fileComparison.exists() && fileComparison.isFile()) {

                // If both files are referencing the same file, all files are the same.
                if (fileBase.equals(fileComparison)) {
                    return getAllFilenames(fileBase);
                } else {
                    // If it's not the same file reference, determine similar files by set intersection
                    List<String> newFiles = getAllFilenames(fileComparison);
                    List<String> oldFiles = getAllFilenames(fileBase);

                    // retaining all files which are present in both collections
                    newFiles.retainAll(oldFiles);

                    return newFiles;
                }
            } else {
                throw new IllegalArgumentException("File '" + fileComparison.toString()
                        + "' does not exist.");
            }
        } else {
            throw new IllegalArgumentException("File '" + fileBase.toString() + "' does not exist.");
        }
    }

    /**
     * Every extracted path goes through this check. The entry is resolved against baseDir, and an
     * IOException is thrown unless its canonical path is the base itself or lies below it. For
     * example, with base "/data/out", the entry "../etc/x" resolves to "/data/etc/x" and is
     * rejected.
     */
    private static File resolveEntryFile(File baseDir, String entryName) throws IOException {
        File target = new File(baseDir, entryName);
        String basePath = new File(baseDir, "").getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended so that a sibling such as "/data/outer/x" does not pass as
        // lying under "/data/out". A root base like "/" already ends with the separator and is
        // kept as is.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // An entry that resolves exactly to the base is accepted. In enumerate this happens for
        // the item's own directory entry, whose name becomes empty once the item id is stripped.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }

    private static ZipFile openZipFile(File file) throws IOException {
        try {
            return new ZipFile(file);
        } catch (IOException e) {
            // The original exception is kept when its message already names the archive. Otherwise
            // it is wrapped, so that the caller always sees which file failed to open.
            if (e.getMessage().contains(file.getName())) {
                throw e;
            } else {
                throw new IOException("Could not extract: " + file.getAbsolutePath(), e);
            }
        }
    }
}
