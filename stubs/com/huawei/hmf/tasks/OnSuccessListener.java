// Stand-in for HMS's OnSuccessListener (not the real library).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
