// Stand-in for HMS IAP's IsEnvReadyResult (not the real library).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
