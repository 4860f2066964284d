package com.valderia.core.event_bus;

import com.IPublic;

/**
 * 应用内  msgType 打标记，每个二级类型预留10000个空间，一方面限制了每个二级类型消息事件的数量，一方面也方便进行每个模块消息打标
 */
public interface SDKEventBusMsgType extends IPublic  {
    /*************************core对应的标记开始 *************************************/
    int CORE_BASE_MSG_TYPE = EventBusHelper.getBaseMsgType("core");
    // 下载广告文件
    int DOWNLOAD_AD_FILE = CORE_BASE_MSG_TYPE + 0;
    // 游戏在线时间
    int ONLINE_TIME = CORE_BASE_MSG_TYPE + 1;
    /*************************core对应的标记结束 *************************************/


}
