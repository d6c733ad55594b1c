package com.quatelor.common.params;

import java.util.Iterator;

/**
 * This interface is the base interface for all ParameterSet implementations.
 * A ParameterSet is an immutable dictionary of {@link IParameter} implementations.
 * 
 * The interface in the first instance only contains methods to query the parameters.
 * To create a ParameterSet the {@link IParameterSetBuilder} can be used.
 * 
 * @see IParameter
 * @see IParameterSetBuilder
 */
public interface IParameterSet extends Iterable<IParameter<?>> {
    /**
     * @return the name of the parameter set, may be {@code null}.
     */
    String name();
    
    /**
     * Retrieves a specific Parameter instance if available from this ParameterSet.
     * If the Parameter is not contained in the ParameterSet, {@code null} is returned.
     * 
     * @param paramType	the exact Class of the Parameter to retrieve.
     * @return Parameter instance if available and set, {@code null} otherwise.
     */
    <T extends IParameter<?>> T optionalParameter(Class<T> paramType);
    
	/**
	 * Retrieves the value of a specific Parameter if available from this ParameterSet.
	 * If the parameter is not contained in the ParameterSet, {@code defaultValue} is returned.
	 * @param paramType	the exact Class of the Parameter to retrieve.
	 * @param defaultValue the default value to return if the parameter is not set
	 * @return	the contained value if parameter is set, {@code defaultValue} otherwise
	 */
	<V, W extends V, T extends IParameter<V>> V optionalValue(Class<T> paramType, W defaultValue);
    
    /**
     * Retrieves a specific Parameter instance if available from this ParameterSet.
     * If the Parameter is not contained in the ParameterSet, an exception is thrown.
     * 
     * @param paramType	the exact Class of the Parameter to retrieve.
     * @return Parameter instance
     * @throws NullPointerException if {@code paramType} is {@code null}
     * @throws NoSuchElementException if the parameter is not contained in ParameterSet
     */
    <T extends IParameter<?>> T requiredParameter(Class<T> paramType);
    
    /**
	 * Retrieves the value of a specific Parameter from the ParameterSet.
	 *
	 * @param <V>
	 *            the value type
	 * @param <T>
	 *            the parameter type
	 * @param paramType
	 *            the parameter type to get
	 * @return the value if set in the parameterset
	 * @throws NoSuchElementException
	 *             if the parameter is not part of the set
	 */
	<V, T extends IParameter<V>> V requiredValue(Class<T> paramType);
    
    /**
     * Query whether a parameter of the given type is set within this ParameterSet.
     * 
     * @param paramType	the exact Class of the Parameter to check.
     * @return {@code true} if that parameter is set, {@code false} otherwise
     */
    <T extends IParameter<?>> boolean contains(Class<T> paramType);
    
    /**
     * Determines whether this parameter set contains no elements.
     * @return {@code true} if this parameter set contains no elements, {@code false} otherwise.
     */
    boolean isEmpty();

    /**
     * In AbstractParameterSet the iterator yields the parameters in insertion order and rejects
     * remove().
     */
    @Override
    Iterator<IParameter<?>> iterator();

    /**
     * Returns a new set with all parameters of this set plus those of other whose class is not yet
     * present; on a clash this set's parameter is kept. Neither input changes. In ParameterSet the
     * result has no name, and an empty result is the shared empty set.
     */
    IParameterSet combine(IParameterSet other);
    
    /**
     * @return the count of parameters in ParameterSet
     */
    int paramCount();
}
