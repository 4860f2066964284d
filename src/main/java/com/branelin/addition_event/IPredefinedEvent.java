/*
 * Contract that a marketing SDK adapter implements to receive its init, custom events, ad shows
 * and their end, purchases and registrations.
 */
package com.branelin.addition_event;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The predefined events a marketing SDK receives (OceanLog).
 */
public interface IPredefinedEvent {
    void init(Context context);

    void logCustomEvent(String eventName, Map<String, Object> params);

    /**
     * extraData is a raw HashMap, so the types of its keys and values are not checked.
     */
    void onAdShow(String adType, String adPos, String adProvider, HashMap extraData);

    void onAdShowEnd(String adType, String adPos, String adProvider, String result, HashMap extraData);

    void onPurchase(String contentType, String contentName, String contentID, int contentNum, String paymentType, String currency, boolean isSuccess, int amount);

    void onRegister(String method, boolean isSuccess);
}
