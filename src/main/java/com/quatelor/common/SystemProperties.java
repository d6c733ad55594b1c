package com.quatelor.common;

/**
 * Access to facts about the running system.
 */
public final class SystemProperties {

    /**
     * Private c'tor to deny instantiation.
     */
    private SystemProperties() {
    }

    /**
     * @return {@code true} if the {@code os.name} system property names Windows
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("windows");
    }
}
