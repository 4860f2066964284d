/*
 * Passes a source's common JSON and complex map data to a target, doing nothing if either is null.
 */
package com.branelin.core.transform;

public class BranelinTransMaker {
    public static void transform(BranelinTransformTargetAction target,
                                 BranelinTransformSourceAction source) {
        if (source == null || target == null) {
            return;
        }
        target.onGetData(source.getCommonData(), source.getComplexData());
    }
}
