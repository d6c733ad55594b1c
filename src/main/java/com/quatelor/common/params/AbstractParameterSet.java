/*
 * Stores a copy of a map from parameter class to parameter instance and answers lookups, counts,
 * iteration, equality and printing from it; no method changes the map after construction. Lookups
 * match only the exact Class key stored, so asking by a supertype finds nothing. Subclasses supply
 * createBuilder, which combine uses to merge two sets.
 */
package com.quatelor.common.params;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Default base implementation of {@link IParameterSet}.
 * 
 *
 */
public abstract class AbstractParameterSet implements IParameterSet {
	/** The optional parameter set name. */
	private final String _name;
	
	/** The actually set parameters. */
	private final Map<Class<? extends IParameter<?>>, IParameter<?>> _parameters;
	
	/**
	 * Initializes a new instance of the {@link AbstractParameterSet} class.
	 * 
	 * @param name
	 *            an optional name of the parameter set (may be {@code null}).
	 * @param parameters
	 *            a mapping of all parameters
	 */
	protected AbstractParameterSet(final String name, final Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
		_name = name;
		// The copy keeps later changes to the caller's map out of this set, and LinkedHashMap
		// keeps the source map's iteration order.
		_parameters = new LinkedHashMap<>(parameters);
	}
	
	protected abstract IParameterSetBuilder<?> createBuilder();
	
	private <T extends IParameter<?>> T getParameter(final Class<T> paramType) {
		// Class.cast passes null through for an absent key, but throws ClassCastException if a key
		// maps to a parameter of another class.
		return paramType.cast(_parameters.get(paramType));
	}
	
	@Override
	public final String name() {
		return _name;
	}
	
	@Override
	public final <T extends IParameter<?>> T optionalParameter(final Class<T> paramType) {
		// Checked explicitly because LinkedHashMap accepts a null key, so get(null) would quietly
		// return null instead of failing.
		if (paramType == null) {
			throw new NullPointerException("paramType is null");
		}
		
		return getParameter(paramType);
	}
	
	@Override
	public final <V, W extends V, T extends IParameter<V>> V optionalValue(final Class<T> paramType, final W defaultValue) {
		if (paramType == null) {
			throw new NullPointerException("paramType is null");
		}
		
		final T param = getParameter(paramType);
		// The default is used only when no parameter is stored; a stored parameter whose value is
		// null still yields null.
		return param != null? param.value() : defaultValue;
	}
	
	@Override
	public final <T extends IParameter<?>> T requiredParameter(final Class<T> paramType) {
		if (paramType == null) {
			throw new NullPointerException("paramType is null");
		}
		
		final T parameter = getParameter(paramType);
		if (parameter == null) {
			// For an unset type com.x.Speed the message reads "no parameter of type com.x.Speed
			// set".
			throw new NoSuchElementException(String.format("no parameter of type %s set", paramType.getName()));
		}
		
		return parameter;
	}
	
	@Override
	public final <V, T extends IParameter<V>> V requiredValue(final Class<T> paramType) {
		return requiredParameter(paramType).value();
	}
	
	@Override
	public final <T extends IParameter<?>> boolean contains(final Class<T> paramType) {
		return _parameters.containsKey(paramType);
	}
	
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        
        // For name "axis" holding one Speed parameter of value 5, the result is
        // "ParameterSet[axis]", CRLF, then a tab, "Speed = 5" and CRLF.
        builder.append("ParameterSet");
        if (_name != null) {
            builder.append("[").append(_name).append("]");
        }
        builder.append("\r\n");
        
        if (!_parameters.isEmpty()) {
            for (final Map.Entry<Class<? extends IParameter<?>>, IParameter<?>> entry : _parameters.entrySet()) {
                final String paramName = entry.getKey().getSimpleName();
                final Object value = entry.getValue().value();
                
                String val = "null";
                if (value != null) {
                    val = value.toString();
                }
                builder.append("\t").append(paramName).append(" = ").append(val).append("\r\n");
            }
        } else {
            builder.append("\t<< EMPTY SET >>\r\n");
        }
        
        return builder.toString();
    }

	@Override
	public final boolean isEmpty() {
		return _parameters.isEmpty();
	}

	/**
	 * Returns an iterator iterating over all occurring {@link IParameter}s of the set.
	 *
	 */
	@Override
	public final Iterator<IParameter<?>> iterator() {
		// A read-only view, so Iterator.remove from callers cannot alter the backing map.
		return Collections.unmodifiableCollection(_parameters.values()).iterator();
	}
	
    @Override
    public final IParameterSet combine(final IParameterSet other) {
        // This set's entries go in first and addMissingFrom never replaces, so on a shared key
        // this set wins over other; no name is set on the builder.
        return createBuilder().addMissingFrom(this).addMissingFrom(other).build();
    }

	@Override
	public int paramCount() {
		return _parameters.size();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		result = prime * result + ((_parameters == null) ? 0 : _parameters.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing runtime classes keeps different subclasses with the same content unequal; map
		// equality ignores insertion order.
		if (getClass() != obj.getClass())
			return false;
		AbstractParameterSet other = (AbstractParameterSet) obj;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		if (_parameters == null) {
			if (other._parameters != null)
				return false;
		} else if (!_parameters.equals(other._parameters))
			return false;
		return true;
	}
}
