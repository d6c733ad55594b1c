package com.quatelor.common;

public interface ITaggable
{
    /**
     * Set and retrieve the value of an arbitrary tag.
     * 
     * @param tag
     *            - the name of the tag.
     * @return the value stored under the tag
     */
    Object getTag(String tag);

    /**
     * Stores newValue under tag; getTag returns what was stored there.
     */
    void setTag(String tag, Object newValue);

}
