package com.quatelor.common.params;

import java.util.Map;

/**
 * This class is the immutable implementation of the {@link IParameterSet}
 * interface.
 * <p>
 * To create new immutable ParameterSet instances the convenience function
 * {@link #builder()} can be used.
 * 
 * @see IParameter
 */
public final class ParameterSet extends AbstractParameterSet {
    /**
     * Static function to create a basic {@link IParameterSetBuilder}.
     * 
     * @return a basic {@link IParameterSetBuilder} for composing a parameter
     *         set.
     */
    public static ParameterSetBuilder builder() {
        return new ParameterSetBuilder();
    }
    
    /**
     * Static function to create a basic {@link IParameterSetBuilder}.
     *
     * @return a basic {@link IParameterSetBuilder} for composing a parameter
     *         set out of another ParameterSet.
     */
    public static ParameterSetBuilder builder(final IParameterSet orig) {
        return new ParameterSetBuilder(orig);
    }
    
    /**
     * Initializes a new instance of the {@link ParameterSet} class.
     * To create new instances of this class, use {@link #builder()}.
     * 
     * @param name
     *            an optional name of the parameter set (may be {@code null}).
     * @param parameters
     *            a mapping of all parameters
     */
    ParameterSet(final String name, final Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
        // The constructor is package-private, so outside code creates sets through a builder; the
        // base class copies the map.
        super(name, parameters);
    }
    
    @Override
    protected IParameterSetBuilder<?> createBuilder() {
        return builder();
    }
    
    /**
     * primary's parameters win. Each of others, in order, adds only classes not yet present, and
     * null entries are skipped. A null primary or a null array throws NullPointerException.
     * primary's name is not carried over.
     */
    public static ParameterSet combine(final IParameterSet primary, final IParameterSet... others) {
        final ParameterSetBuilder builder = builder(primary);
        for (final IParameterSet set : others) {
            if (set != null) {
                builder.addMissingFrom(set);
            }
        }
        return builder.build();
    }
}
