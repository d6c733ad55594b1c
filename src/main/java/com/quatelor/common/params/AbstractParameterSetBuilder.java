package com.quatelor.common.params;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Abstract base implementation of the interface {@link IParameterSetBuilder}.
 * 
 * @param <T>
 *            the concrete parameter set builder type.
 */
public abstract class AbstractParameterSetBuilder<T extends AbstractParameterSetBuilder<?>> implements IParameterSetBuilder<T> {
	/** The parameter set name (optional). */
	private String _name;
	
	/** The actually set parameters. */
	private final Map<Class<? extends IParameter<?>>, IParameter<?>> _parameters;
	
	/**
	 * Initializes a new instance of the {@link AbstractParameterSetBuilder} class.
	 */
	protected AbstractParameterSetBuilder() {
		_parameters = new LinkedHashMap<>();
	}
	
	/**
	 * Initializes a new copy-instance of the {@link AbstractParameterSetBuilder} class.
	 */
	protected AbstractParameterSetBuilder(final IParameterSet orig) {
		_parameters = new LinkedHashMap<>();
		// Keys are each parameter's runtime class, as in put(). The name of orig is not copied,
		// and a null orig throws NullPointerException.
		for (final IParameter<?> param : orig) {
			@SuppressWarnings("unchecked")
			final Class<? extends IParameter<?>> clazz = (Class<? extends IParameter<?>>) param.getClass();
			_parameters.put(clazz, param);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected final T self() {
		// This unchecked cast holds only if subclasses pass their own type as T, as
		// ParameterSetBuilder does.
		return (T) this;
	}
	
	// suppressed because the class part is known since getClass gets a Class<? extends IParameter>
	@SuppressWarnings("unchecked")
	private Class<? extends IParameter<?>> getParameterKey(final IParameter<?> value) {
		return (Class<? extends IParameter<?>>) value.getClass();
	}
	
	protected String name() {
		return _name;
	}
	
	protected Map<Class<? extends IParameter<?>>, IParameter<?>> parameters() {
		// This returns a read-only view, not a copy. The set constructor copies it, so later
		// builder changes do not reach sets already built.
		return Collections.unmodifiableMap(_parameters);
	}

	@Override
	public final T name(final String name) {
		_name = name;
		return self();
	}
	
	/**
	 * Determines whether this builder does not contain any parameters.
	 * 
	 * @return {@code true} if this builder contains no parameters, {@code false} otherwise.
	 */
	public boolean isEmpty() {
		return _parameters.isEmpty();
	}

	@Override
	public <P extends IParameter<?>> T put(final P param) {
		if (param == null) {
			throw new NullPointerException("value is null");
		}
		
		final Class<? extends IParameter<?>> key = getParameterKey(param);
		// A parameter of an already present runtime class replaces the earlier one but keeps its
		// original position in iteration order.
		_parameters.put(key, param);
		return self();
	}
	
	@Override
	public T put(final IParameterSet set) {
		// Same-class entries are overwritten; a null set throws NullPointerException.
		for (final IParameter<?> value : set) {
			final Class<? extends IParameter<?>> key = getParameterKey(value);
			_parameters.put(key, value);
		}
		return self();
	}

	@Override
	public T addMissingFrom(final IParameterSet set) {
		for (final IParameter<?> value : set) {
			final Class<? extends IParameter<?>> key = getParameterKey(value);
			// Existing entries win; only classes not yet present are added.
			if (!_parameters.containsKey(key)) {
				_parameters.put(key, value);
			}
		}
		return self();
	}

	@Override
	public T remove(final Class<? extends IParameter<?>> paramClass) {
		// Removing a class that is not present changes nothing.
		_parameters.remove(paramClass);
		return self();
	}
}
