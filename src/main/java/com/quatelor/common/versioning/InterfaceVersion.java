package com.quatelor.common.versioning;

/**
 * Stores an InterfaceVersion.
 * 
 * <p>
 * The version string must have one of the two following formats:
 * </p>
 * <ul>
 * <li>major.minor</li>
 * <li>compatible.major.minor</li>
 * </ul>
 * 
 * <p>
 * The difference is that in the first case the <b>compatible</b> part is set to 0 automatically
 * </p>
 */
public final class InterfaceVersion extends AbstractVersion
{
    /**
     * Creates a new object representing the specified version.
     * 
     * @param version
     *            String representing the version.
     * @return Created InterfaceVersion of the specified version.
     */
    public static InterfaceVersion parse(final String version)
    {
        // Example: "2.5" becomes "0.2.5", so the compatible part defaults to 0.
        String interfaceVersion = version;
        final String[] tokens = interfaceVersion.split(versionSeperator);
        // Only exactly two tokens get the prefix. One token fails the two-field minimum with an
        // IllegalArgumentException.
        if (tokens.length == 2)
        {
            interfaceVersion = "0." + interfaceVersion;
        }
        return new InterfaceVersion(interfaceVersion);
    }

    private InterfaceVersion(final String version)
    {
        // Three fields, at least two required. After the prefix above, two-token input always
        // reaches parsing with three parts.
        super(3, 2, version);
    }

    /**
     * Returns the <b>compatible</b> part of the version.
     * <p>
     * If the minor or major version is different then this version might not be compatible with the required version. However the required
     * version will also be compatible with this version if this is bigger than the required version. In this case only the releaseVersion is
     * equal, but not the major or minor version.
     * </p>
     * 
     * @see {@link #getVersion()}
     * @see {@link #getSubversion()}
     */
    public int getReleaseVersion()
    {
        // Field 0 is the compatible part, set to 0 when the input had only major.minor.
        return getField(0);
    }

    /**
     * Returns the <b>major</b> part of the version.
     * <p>
     * If the minor or releaseVersion is different then this version might not be compatible with the required version. However the required
     * version will also be compatible with this version if this is bigger than the required version. In this case only the releaseVersion is
     * equal, but not the major or minor version.
     * </p>
     * 
     * @see {@link #getReleaseVersion()}
     * @see {@link #getSubversion()}
     */
    public int getVersion()
    {
        // Field 1 is the major part.
        return getField(1);
    }

    /**
     * Returns the <b>minor</b> part of the version.
     * <p>
     * If the major or releaseVersion is different then this version might not be compatible with the required version. However the required
     * version will also be compatible with this version if this is bigger than the required version. In this case only the releaseVersion is
     * equal, but not the major or minor version.
     * </p>
     * 
     * @see {@link #getReleaseVersion()}
     * @see {@link #getVersion()}
     */
    public int getSubversion()
    {
        // Field 2 is the minor part.
        return getField(2);
    }

    /**
     * Compares all parts except the minor versions of both objects. Returns true if all parts except the minor version of this object match the
     * parts of the required version and if this minor version is greater or equals the minor version of the required version.
     */
    public boolean isCompatible(final InterfaceVersion requiredVersion)
    {
        if (requiredVersion == null)
            throw new IllegalArgumentException("requiredVersion is null");

        // Example: 1.2.5 is compatible with required 1.2.3. It is not compatible with 1.3.0 or
        // 1.2.6.
        return getReleaseVersion() == requiredVersion.getReleaseVersion() && getVersion() == requiredVersion.getVersion() && getSubversion() >= requiredVersion.getSubversion();
    }
}
