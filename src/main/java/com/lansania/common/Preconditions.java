/*
 * A null check that returns its argument unchanged, so it can be used inline in an expression.
 */
package com.lansania.common;

public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("Object can not be null.");
        }
        return reference;
    }
}
