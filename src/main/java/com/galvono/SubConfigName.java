/*
 * Adds the ads host config key to the inherited config names.
 */
package com.galvono;

import com.valderia.core.config.info.ConfigName;

public interface SubConfigName extends ConfigName {

    // 广告域名
    String KEY_ADS_HOST = "ads_host";
}
