/*
 * Carries one failure from HmsPayCore: either an HMS status code and message, or a Throwable;
 * whichever is not set stays 0 or null.
 */
package com.branelin.sdk.purchase.hms;

public class HmsPayResult {
  private Throwable throwable;
  private int statusCode;
  private String statusMsg;

  HmsPayResult(int statusCode, String statusMsg) {
    this.statusCode = statusCode;
    this.statusMsg = statusMsg;
  }

  HmsPayResult(Throwable e) {
    this.throwable = e;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getStatusMsg() {
    return statusMsg;
  }

  public Throwable getThrowable() {
    return throwable;
  }
}
