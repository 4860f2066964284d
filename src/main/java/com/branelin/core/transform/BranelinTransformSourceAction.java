package com.branelin.core.transform;

import java.util.Map;

import org.json.JSONObject;

/**
 * 转换数据上游的接口
 */
public interface BranelinTransformSourceAction {

    /**
     * 通用数据
     */
    JSONObject getCommonData();

    /**
     * 复杂的特性数据
     */
    Map<String, Object> getComplexData();
}
