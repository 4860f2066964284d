/*
 * Listener for CSerLoopManager's poll: onUnreadMessageNull is called for an empty result, and
 * onUnreadMessageUpdate otherwise.
 */
package com.branelin.sdk.customer;

import com.IPublic;

import java.util.Map;

/**
 * 客服消息回调：未读消息变化、无未读消息，以及客服页面里删除账号成功
 */
public interface BranelinSDKCustomerUnreadMessageCallback extends IPublic {

    void deleteAccountSuccess();

    void onUnreadMessageNull();

    void onUnreadMessageUpdate(Map<String, Integer> messageMap);
}
