/*
 * Callback that receives the whole updated list of subscription items in one call.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.List;

public interface BranelinSDKSubscriptionItemUpdatedCallback extends IPublic {
    void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> items);
}
