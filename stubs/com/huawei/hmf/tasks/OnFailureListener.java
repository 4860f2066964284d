// Stand-in for HMS's OnFailureListener (not the real library).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
