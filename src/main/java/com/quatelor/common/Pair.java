package com.quatelor.common;

/**
 * Mutable pair of two values.
 * 
 * @param <A>
 *            type of the first value
 * @param <B>
 *            type of the second value
 */
public class Pair<A, B> {
    private A _a;
    private B _b;

    /**
     * Creates a pair of the given values.
     * 
     * @param a
     *            the first value
     * @param b
     *            the second value
     */
    public Pair(A a, B b) {
        _a = a;
        _b = b;
    }

    /**
     * @return the first value
     */
    public A getA() {
        return _a;
    }

    /**
     * @return the second value
     */
    public B getB() {
        return _b;
    }

    /**
     * @param b
     *            the new second value
     */
    public void setB(B b) {
        _b = b;
    }
}
