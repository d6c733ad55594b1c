package com.quatelor.common;

/**
 * {@link IDataEquatable} <b>might</b> be implemented by objects which implement their
 * {@link #equals(Object)} function based on an identification. In this case one cannot distinguish
 * if two objects with the same identification are really equal or not. The {@link #equals(Object)}
 * method <b>must</b> be implemented to <b>only identify</b> an object but not to compare
 * its content.<br>
 * Implement this interface if you need a way to compare an object for content-equality.
 */
public interface IDataEquatable {

	/**
	 * Check for content-equality of <b>this</b> and another object.
	 * 
	 * @param other the object to check. Can't be {@code null}, but can be a different type.
	 * 
	 * @return {@code true} if all data/relevant content of the specified {@code other} object is
	 *         the same as for <b>this</b> object.
	 */
	boolean hasSameDataAs(Object other);
}
