// Stand-in for HMS IAP's ConsumeOwnedPurchaseResult (not the real library).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
