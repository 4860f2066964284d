/*
 * Generic async result: success with a value, or failure with a BranelinCoreError.
 */
package com.valderia.core.config.info;

public interface BranelinCoreCallback<T> {
    void success(T result);

    void failure(BranelinCoreError error);
}
