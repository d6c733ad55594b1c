package com.quatelor.common.params;

import java.util.Collections;

/**
 * Implementation of the generic {@link IParameterSet} builder base interface.
 * 
 * @see IParameterSet
 */
public final class ParameterSetBuilder extends AbstractParameterSetBuilder<ParameterSetBuilder> {
	/**
	 * This one set is returned by every empty build; it is immutable and has no name.
	 */
	private static final ParameterSet EMPTY_SET = new ParameterSet(null, Collections.<Class<? extends IParameter<?>>, IParameter<?>>emptyMap());
	
	/**
	 * Initializes a new instance of the {@link ParameterSetBuilder} class.
	 */
	public ParameterSetBuilder() {
		// nothing to do
	}
	
	/**
	 * Initializes a new instance of the {@link ParameterSetBuilder} class.
	 */
	public ParameterSetBuilder(final IParameterSet orig) {
		super(orig);
	}
	
	@Override
	public ParameterSet build() {
		// Emptiness depends on parameters only, so a builder holding just a name still yields the
		// unnamed EMPTY_SET.
		if (isEmpty()) {
			// a shared empty set is returned instead of null
			return EMPTY_SET;
		}
		
		return new ParameterSet(name(), parameters());
	}
}
