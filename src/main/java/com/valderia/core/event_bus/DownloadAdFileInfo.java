/*
 * Read-only carrier for an ad file download, passed as event-bus data. The URL, app name and ad
 * attribute map are fixed at construction and exposed through getters.
 */
package com.valderia.core.event_bus;

import com.IPublic;

import java.util.Map;

public class DownloadAdFileInfo implements IPublic {
  private String downloadUrl,appName;
  private Map<String, Object> adInfo;

  public Map<String, Object> getAdInfo() {
    return adInfo;
  }

  public String getAppName() {
    return appName;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  /**
   * Keeps the caller's map reference as given.
   */
  public DownloadAdFileInfo(String downloadUrl, String appName, Map<String, Object> adInfo) {
    this.downloadUrl = downloadUrl;
    this.appName = appName;
    this.adInfo = adInfo;

  }
}
