package com.quatelor.common.versioning;

/**
 * This class is used to parse and compare versions.
 * 
 * <p>
 * The version string must have the format [field]{'.'[field]} ('[...]' means 1 or 0 occurrences, '{...}' means 0 or more occurrences)
 * This means there must be at least 1 field and an arbitrary amount of additional fields in the version string. 
 * A field must contain at least one digit and cannot be negative (0 is allowed).
 * 
 * </p>
 */
public abstract class AbstractVersion implements Comparable<AbstractVersion>
{
    /**
     * split takes a regex, so the dot is escaped. A bare "." would match every character and leave
     * no fields.
     */
    protected static final String versionSeperator = "\\.";
    
    /** 
     * Array representing the version.
     * Each entry is one subversion.
     * Stores raw data since it is not necessarily equal to the length of the version fields.
     */
    private final int[] _fields;
    
    /** Amount of fields that are part of the version. */
    private int _usedFields;
    

    //----------------------------------------------------------------------------------------------
    // Constructors, factory methods
    //----------------------------------------------------------------------------------------------
    
    /**
     * Creates a new object representing the specified version.
     * 
     * @param numFields Specifies how many subfields the version holds. Must be at least 1.
     * @param minRequired Specifies how many of the numFields fields are required. Cannot be >numFields.
     * @param version String representing the version. 
     */
    protected AbstractVersion(int numFields, int minRequired, String version)
    {
        // Allocates a zero-filled _fields of length numFields before parsing writes into it.
        this(numFields, minRequired);
        // Checked only when assertions are enabled. Otherwise a null version fails at split with a
        // NullPointerException.
        assert version != null;
        
        // Overwrites the minRequired count set by the delegate constructor with the value parsing
        // returns.
        _usedFields = parseVersionString(_fields, numFields, minRequired, version);
    }
    
    /** 
     * Parses the string field-by-field.
     * 
     * @return Length of the field array.
     */
    protected int parseVersionString(int[] fields, int numFields, int minRequired, String version)
    {
        // split drops trailing empty strings, so "1.2." yields two parts.
        String[] parts = version.split(versionSeperator);
        if(parts.length < minRequired)
            throw new IllegalArgumentException(String.format("Version string \"%s\" has wrong amount of fields.", version));
        
        Throwable parseException = null;
        // Optional fields missing from the string keep their 0.
        for(int i = 0; i < numFields && i < parts.length && parseException == null; i++)
        {
            try
            {
                // A value such as "-1" parses here and is rejected only by the sign check below.
                fields[i] = Integer.parseInt(parts[i]);
                if(fields[i] < 0)
                    parseException = new NumberFormatException("Number must be positve.");
            }
            catch(NumberFormatException e)
            {
                parseException = e;
            }
        }
        if(parseException != null)
        {
            throw new IllegalArgumentException(String.format("Error parsing version string \"%s\"", version), parseException);
        }
        // Returns the array length, not the number of parts read.
        return fields.length;
    }
    
    /**
     * Creates a new object without any version data stored.
     * 
     * @param maxNumFields Specifies how many subfields the version holds. Must be at least 1.
     * @param minRequired Specifies how many of the numFields fields are required. Cannot be >numFields.
     */
    protected AbstractVersion(int maxNumFields, int minRequired)
    {
    	// A fresh array, so any field not written later reads as 0.
    	this(new int[maxNumFields], minRequired);
    }
    
    /**
     * Creates a new object from an int-array containing the version information.
     * <p>
     * The length of the version is the length of the array.
     * minRequired specifies how many fields of the array are considered to be part of the version.
     * To access specific fields use the field-index of the target array for both array indexing and the argument of {@link #getField(int)}. 
     * </p>
     */
    protected AbstractVersion(int[] initialFields, int minRequired)
    {
        assert initialFields.length > 0;
        assert minRequired > 0 && minRequired <= initialFields.length;
        
    	// Stores the caller's array itself. Later changes to it show up in this version.
    	_fields = initialFields;
    	// toString prints only the first _usedFields entries.
    	_usedFields = minRequired;
    }
    
    //----------------------------------------------------------------------------------------------
    // Public methods
    //----------------------------------------------------------------------------------------------

    /**
     * Returns the integer value of the field with the specified index.
     * @param idx Index of field (must lie within [0, {@link #getVersionLength()}[)
     */
    public int getField(int idx)
    {
        return _fields[idx];
    }
    
    /**
     * Returns the maximal length of the version.
     * @see #getField(int)
     */
    public int getVersionLength()
    {
        return _fields.length;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < _usedFields; i++)
        {
            if (i>0)
                sb.append('.');
            sb.append(_fields[i]);
        }
        return sb.toString();
    }

    /**
     * Compares two versions field by field.
     * The first differing field decides the order.
     * If all common fields are equal then the lengths of both versions are compared to each other.
     */
    @Override
    public int compareTo(AbstractVersion other)
    {
        int nFields = Math.min(_fields.length, other._fields.length);
        int delta = 0;
        for(int i = 0; i < nFields && delta == 0; i++)
        {
            // Example: 1.4 against 1.2 gives 2. Fields parsed from a string are never negative, so
            // the subtraction cannot overflow.
            delta = _fields[i] - other._fields[i];
        }
        if (delta != 0)
            return delta;
            
        // Equal prefixes: the shorter array orders first, e.g. length 2 against length 3 gives -1.
        return _fields.length - other._fields.length;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null || !(obj instanceof AbstractVersion))
            return false;
        
        if(this == obj)
            return true;
        
        AbstractVersion other = (AbstractVersion)obj;
        // Arrays of different length never compare equal, matching the length step of compareTo.
        if(_fields.length != other._fields.length)
            return false;
        
        if (compareTo(other) == 0)
            return true;
        
        return false;
    }
    
    @Override
    public int hashCode()
    {
        int result = 1;
        for(int i = 0; i < _fields.length; i++)
        {
            // Uses every entry of _fields, like equals, so equal versions hash alike.
            result = 31 * result + _fields[i];
        }
        return result;
    }

}
