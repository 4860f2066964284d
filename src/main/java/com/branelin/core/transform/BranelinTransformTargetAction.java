package com.branelin.core.transform;

import org.json.JSONObject;

import java.util.Map;

/**
 * Target of BranelinTransMaker.transform: receives the common fields and the complex values.
 */
public interface BranelinTransformTargetAction {
    void onGetData(JSONObject common, Map<String, Object> complex);
}
