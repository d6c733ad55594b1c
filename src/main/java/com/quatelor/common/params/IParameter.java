package com.quatelor.common.params;

/**
 * The base interface for all parameters.
 * <p>
 * This interface must be implemented by all parameters that can be
 * supplied to a {@link IParameterSet}.
 * <p>
 * Every {@link IParameter} <em>is a</em> variable (similar to a property) that
 * can be retrieved from a {@link IParameterSet} (assuming it is part of the
 * set). Therefore every {@link IParameter} implementation should at least make
 * the property publicly accessible through a {@code value} getter method.
 * Additionally an implementing class is encouraged to provide further functions
 * that ease the handling of this parameter, like for example a factory method
 * returning a {@link IParameterSetBuilder} with only this parameter set at the
 * builder.
 * <p>
 * In short, every implementation of this interface should apply the following
 * pattern:
 * 
 * <pre>
 * public interface <i>MyParameter</i> extends IParameter&lt;T&gt; {
 * 	public static final Class&lt;<i>MyParameter</i>&gt; CLASS = <i>MyParameter</i>.class;
 *
 * 	public static ParameterSetBuilder builder(<i>...SomeValues...</i>) {
 * 		return ParameterSet.builder().put(new <i>MyParameterImplementation</i>(<i>...SomeValues...</i>));
 * 	}
 * 
 * 	public static ParameterSet get(<i>...SomeValues...</i>) {
 * 		return builder(<i>...SomeValues...</i>).build();
 * 	}
 *
 * 	T value();
 * }
 * </pre>
 * 
 * 
 * @param <T>
 *            the contained type
 * @see IParameterSet
 * @see IParameterSetBuilder
 */
public interface IParameter<T> {
	/**
	 * @return the parameter value.
	 */
	T value();
}
