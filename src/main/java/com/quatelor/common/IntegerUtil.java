package com.quatelor.common;

public final class IntegerUtil
{
    private IntegerUtil()
    {
        // empty default constructor
    }
    
    /*****************************************************************************************
     * By Java convention, the binary radix is "2", while the hexadecimal radix is "16".
     * <p>
     * This method determines whether the value is currently specified in binary or hex
     * by the string's prefix, and returns the corresponding integer value. If none of
     * the prefixes were given, the string is considered to be in the decimal radix.
     * <p>
     * This function assumes that no decimal value is specified with leading zeroes.
     * <p>
     * @return
     *         <ul>
     *         <li>{@code Integer}, if parsing was possible
     *         <li>{@code null} if passed an empty string.
     *         </ul>
     *******************************************************************************************/
    public static Integer parseIntFromBinOrHex(String value)
    {
        // Null and blank input give null instead of an exception.
        if (value == null)
        {
            return null;
        }

        String trimmedValue = value.trim();

        if (trimmedValue.equals(EMPTY))
        {
            return null;
        }

        int radix = 10;

        // The prefix test ignores case. Examples: "b101" gives 5, "0X1f" gives 31, "42" gives 42.
        if (trimmedValue.toLowerCase().startsWith(PREFIX_BINARY))
        {
            radix = 2;

            // This may be a binary format -- remove the b prefix
            trimmedValue = trimmedValue.substring(1);
        }
        else if (trimmedValue.toLowerCase().startsWith(PREFIX_HEXADECIMAL))
        {
            radix = 16;

            // This may be a hexadecimal format -- remove the 0x prefix
            trimmedValue = trimmedValue.substring(2);
        }

        // Throws NumberFormatException for digits not valid in the chosen radix.
        return Integer.parseInt(trimmedValue, radix);
    }
    
    
    public static String toBinaryString(Integer value)
    {
        if (value == null)
        {
            return null;
        }

        // Example: 5 gives "b101".
        return PREFIX_BINARY + Integer.toBinaryString(value);
    }

    public static String toHexadecimalString(Integer value)
    {
        if (value == null)
        {
            return null;
        }
        
        // Integer.toHexString writes negatives as unsigned two's complement, e.g. -1 gives
        // "0xFFFFFFFF".
        return PREFIX_HEXADECIMAL + Integer.toHexString(value).toUpperCase();
    }


    /** Prefix for binary ints */
    public static final String PREFIX_BINARY     = "b";
    /** Standard Java prefix for hex ints */
    public static final String PREFIX_HEXADECIMAL = "0x";
    /** convention for empty string */
    public static final String EMPTY  = "";    

}
