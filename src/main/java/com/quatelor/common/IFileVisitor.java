package com.quatelor.common;

import java.util.zip.ZipEntry;

/**
 * Interface for implementing classes which can visit {@link ZipEntry elements} in a ZIP archive.
 */
public interface IFileVisitor {

    /**
     * Checks the specified {@code entry} and returns <code>true</code> if the
     * {@link ZipEntry#getName()} of the specified {@code entry} should be
     * extracted (using {@link ZipEntry#getName()}). In addition, it should
     * return <code>false</code> if the entry name should be skipped entirely.
     * 
     * @param entry the entry to check
     * @return <code>true</code> iff the name of the specified {@code entry} should be extracted,
     * <code>false</code> otherwise
     */
    boolean accept(ZipEntry entry);

}
