/*
 * Lets an object carry any execution scope value through a matching getter and setter.
 */
package org.greenrobot.eventbus.util;

public interface HasExecutionScope {
    Object getExecutionScope();
    void setExecutionScope(Object executionScope);
}
