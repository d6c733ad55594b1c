package com.quatelor.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A generic set of parameters implemented using a map of strings and objects (name and values).
 * <p>
 * A parameter set may be optionally locked to avoid unwanted changes.
 */
public class ParameterSet implements Cloneable, Iterable<Object>
{

    /** Parameter map */
    private Map<String, Object> _parameters = new HashMap<String, Object>();

    /** Key to unlock a set */
    private Object _key;

    /** Name of the parameter set */
    private String _name;

    /**
     * Sets the name of the parameter set.
     * 
     * @param name
     *            name to associate with the parameter set
     */
    public final void setName(String name)
    {
        this._name = name;
    }

    /**
     * @return returns the entry set in an iterable manner, for for each statements
     */
    public Iterable<Map.Entry<String, Object>> entrySet()
    {
        // Returns the map's own entry view, not a copy; the order follows the HashMap and is
        // unspecified.
        return _parameters.entrySet();
    }

    /**
     * Gets the name of the parameter set.
     * 
     * @return name
     */
    public final String getName()
    {
        return _name;
    }

    /**
     * Generic method to get the value of an optional parameter (parameter with a default value).
     * <p>
     * Returns the <code>defaultValue</code> if no parameter was set or the parameter value is <code>null</code>.
     * 
     * @param name
     *            Name of the parameter
     * @param defaultValue
     *            Default value that is to be returned in case of no set parameter or parameter with <code>null</code>
     *            value
     * @return parameter value or <code>defaultValue</code> if no such parameter is set
     */
    public Object optionalParameter(String name, Object defaultValue)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }

        Object parameter = _parameters.get(name);

        // A key stored with a null value also yields defaultValue.
        if (parameter == null)
        {
            parameter = defaultValue;
        }

        return parameter;

    }

    /**
     * Generic method to get the value of a required parameter (parameter without a default value).
     * <p>
     * Returns the parameter value or throws an {@link IllegalArgumentException} in case of an unknown parameter.
     * 
     * @param name
     *            Name of the parameter
     * @return parameter value
     * @throws IllegalArgumentException
     *             If no parameter with the given name is known.
     */
    public Object requiredParameter(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }

        Object parameter = _parameters.get(name);

        // containsKey separates a key stored with null, which returns null, from an unknown key,
        // which throws.
        if (parameter == null && !_parameters.containsKey(name))
        {
            throw new IllegalArgumentException("no parameter with given name known: " + name);
        }

        return parameter;
    }

    /**
     * Checks whether a parameter is set.
     * 
     * @param name
     *            Name of the parameter
     * @return <code>true</code>if the parameter exists otherwise <code>false</code>
     */
    public boolean contains(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }

        return _parameters.containsKey(name);
    }

    /**
     * Get the number of entries in this parameter set.
     * 
     * @return the number of entries in this parameter set.
     */
    public int size()
    {
        return _parameters.size();
    }

    /**
     * Copy set and put new key and value.
     * 
     * @param newKey
     *            parameter key
     * @param newValue
     *            parameter value
     * @return the new set with the key and value
     */
    public ParameterSet copyAndPut(String newKey, Object newValue)
    {
        if (newKey == null)
        {
            throw new IllegalArgumentException("name is null");
        }
        // Unlike put, this rejects null values. This set is left unchanged, and it works even
        // while this set is locked; the copy shares the value objects and the lock key.
        if (newValue == null)
        {
            throw new IllegalArgumentException("value is null");
        }
        ParameterSet newSet = clone();
        newSet._parameters.put(newKey, newValue);
        return newSet;
    }

    /**
     * Put all entries from the other set into this set (override key on the way)
     * 
     * @param other
     *            Put all entries from this set
     * @return this set
     */
    public ParameterSet put(ParameterSet other)
    {
        return put(other, true);
    }

    /**
     * Put all entries from the other set into this set
     * 
     * @param other
     *            Put all entries from this set
     * @param override
     *            override key /values with the same key in this set
     * @return this set
     */
    public ParameterSet put(ParameterSet other, boolean override)
    {
        if (other == null)
        {
            throw new IllegalArgumentException("other is null");
        }
        checkUnlocked();
        for (Map.Entry<String, Object> entry : other._parameters.entrySet())
        {
            // With override false, keys already present here are kept, even when their value is
            // null.
            if (override || !_parameters.containsKey(entry.getKey()))
            {
                _parameters.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * puts a single parameter into the parameter set. An existing entry with the same key is overwritten.
     */
    public ParameterSet put(String key, Object value)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("name is null");
        }
        checkUnlocked();
        // Null values are accepted here, unlike copyAndPut.
        _parameters.put(key, value);
        return this;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ParameterSet");
        if (_name != null)
        {
            builder.append("[").append(_name).append("]");
        }
        // Each entry goes on its own tab-indented line ending in CRLF, in HashMap order.
        builder.append("\r\n");
        if (!_parameters.isEmpty())
        {
            for (Map.Entry<String, Object> entry : _parameters.entrySet())
            {
                String val = "null";
                if (entry.getValue() != null)
                {
                    val = entry.getValue().toString();
                }
                builder.append("\t").append(entry.getKey()).append(" = ").append(val).append("\r\n");
            }
        }
        else
        {
            builder.append("\t<< EMPTY SET >>\r\n");
        }
        return builder.toString();
    }

    public boolean isEmpty()
    {
        return _parameters.isEmpty();
    }

    public void clear()
    {
        checkUnlocked();
        _parameters.clear();
    }

    @Override
    public ParameterSet clone()
    {
        try
        {
            ParameterSet cloned = (ParameterSet) super.clone();
            // Only the map is copied; values and _key are shared, so a clone of a locked set is
            // locked and opens with the same key.
            cloned._parameters = new HashMap<String, Object>(_parameters);
            return cloned;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException("Unexpected clone error!", e);
        }
    }
    
    @Override
    public Iterator<Object> iterator()
    {
        // Iterates values only; use entrySet to see names with their values.
        return _parameters.values().iterator();
    }    

    /**
     * @return key if successful
     * @throws IllegalStateException
     *             if set already locked
     */
    public synchronized Object lock()
    {
        checkUnlocked();
        // A fresh Object serves as the key. unlock compares by identity, so only this instance
        // opens the set, or a clone that shares it.
        _key = new Object();
        return _key;
    }

    /**
     * Unlock the parameter set
     * 
     * @param key
     *            key object returned when locking the set
     * 
     * @throws IllegalStateException
     *             if set is not locked
     * @throws IllegalArgumentException
     *             if key does not unlock the set
     */
    public synchronized void unlock(Object key)
    {
        checkLocked();
        if (key == _key)
        {
            _key = null;
            return;
        }
        throw new IllegalArgumentException("incorrect key to unlock the set");
    }

    public synchronized boolean isLocked()
    {
        if (_key != null)
        {
            return true;
        }
        return false;
    }

    private void checkUnlocked()
    {
        if (isLocked())
        {
            throw new IllegalStateException("set is locked");
        }
    }

    private void checkLocked()
    {
        if (!isLocked())
        {
            throw new IllegalStateException("set is not locked");
        }
    }

    /**
     * Concatenate all sets into one simple set.
     * 
     * @param params
     *            one ore more set to append.
     * @return single set.
     */
    public static ParameterSet asOne(ParameterSet[] params)
    {
        ParameterSet primary = new ParameterSet();
        // Earlier sets win over later ones; e.g. sets {a=1} and {a=2, b=3} give {a=1, b=3}.
        return merge(primary, params);
    }
    
    /**
     * Merges all sets into primary keeping unique keys.
     * <p>
     * Note: The primary set will not be altered in the process
     * <p>
     * WARNING: If the primary set is locked then the output set will be locked!
     * 
     * @param sets
     *            one ore more set to append
     * @return copy of primary including all key value pairs of input sets.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ParameterSet> T merge(T primary, ParameterSet... sets)
    {
        if (primary == null)
        {
            throw new IllegalArgumentException("primary is null");
        }
        // Entries of primary win over all sets; for keys missing there, the first set that has
        // them wins. Entries go straight into the map, so a clone of a locked primary still
        // receives them and comes back locked. A null element in sets throws NullPointerException.
        ParameterSet newSet = primary.clone();
        for (ParameterSet set : sets)
        {
            for (Map.Entry<String, Object> entry : set._parameters.entrySet())
            {
                if (!newSet._parameters.containsKey(entry.getKey()))
                {
                    newSet._parameters.put(entry.getKey(), entry.getValue());
                }

            }
        }
        return (T) newSet;
    }


}
