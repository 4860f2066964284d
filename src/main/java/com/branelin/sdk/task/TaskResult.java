/*
 * Holds a task outcome, where each constructor fills exactly one of a finish message or one of two
 * error kinds. A result counts as an error when either error field is set, and as finished
 * otherwise, even if the finish message is null.
 */
package com.branelin.sdk.task;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.core.info.BranelinSDKError;

public class TaskResult<FinishMessage> {
    BranelinSDKError error = null;
    BranelinCoreError branelinCoreError = null;
    FinishMessage finishMessage = null;

    public TaskResult(FinishMessage finishMessage) {
        this.finishMessage = finishMessage;
    }


    @Deprecated
    public TaskResult(BranelinSDKError error) {
        this.error = error;
    }

    public TaskResult(BranelinCoreError branelinCoreError) {
        this.branelinCoreError = branelinCoreError;
    }

    public boolean isFinish() {
        return !isError();
    }

    public boolean isError() {
        return error != null || branelinCoreError != null;
    }

    @Deprecated
    public BranelinSDKError getErrorResult() {
        return error;
    }

    public BranelinCoreError getBranelinCoreError() {
        return branelinCoreError;
    }

    public FinishMessage getFinishResult() {
        return finishMessage;
    }
}
