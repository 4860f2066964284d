/*
 * Builds the value on the first call to get and returns that same value afterwards, using
 * double-checked locking.
 */
package com.valderia.core.func.analysis.lifecycle;

public abstract class LazyValue<T> {

    private volatile T value;

    abstract T create();

    public final T get() {
        if (value == null) {
            // The lock is the class object, shared by every LazyValue instance.
            synchronized (LazyValue.class) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }

}
