package com.quatelor.common.params;

/**
 * Generic base interface for {@link IParameterSet} builders.
 *
 * @param <T> the builder self-type. During implementation this should always
 * bet set to the inheriting type. This ensures, the builder functions can
 * be concatenated properly.
 */
public interface IParameterSetBuilder<T extends IParameterSetBuilder<?>> {
    /**
     * Sets the name of the parameter set.
     *
     * @param name the name if needed or {@code null} if it should be removed.
     * @return this parameterset builder, to support chaining of calls.
     */
    T name(final String name);
    
    <P extends IParameter<?>> T put(final P param);

	/**
	 * Adds all parameters from the given parameter set.
	 * <p>
	 * New parameters will be added and existing parameters from the original
	 * builder will be <b>overwritten</b> if they are also in the given
	 * {@link IParameterSet}.
	 *
	 * @param set
	 *            the parameter set to add the parameters from.
	 * @return this parameterset builder, to support chaining of calls.
	 * @throws NullPointerException
	 *             if {@code set} is {@code null}
	 */
	T put(IParameterSet set);
	
    /**
     * Remove the given parameter class.
     * 
     * @param paramClass the parameter to remove
     * @return this parameterset builder, to support chaining of calls.
     */
    T remove(final Class<? extends IParameter<?>> paramClass);
    
    /**
     * Adds all parameters from the given parameter set.
     * <p>
     * New parameters will be added and existing parameters from the original
     * builder will remain as they are.
     * 
     * @param set the parameters to add.
     * @return this parameterset builder, to support chaining of calls.
     */
    T addMissingFrom(final IParameterSet set);

    /**
     * Creates a set from the current entries. Later builder changes do not affect sets already
     * built. ParameterSetBuilder returns one shared, unnamed empty set when no parameter is
     * present, even if a name was set.
     */
    IParameterSet build();
}
