package org.greenrobot.eventbus.meta;

/**
 * 订阅者信息索引
 * Subscriber information index
 */
public interface SubscriberInfoIndex {
    /**
     * 根据类型获取订阅者信息
     * Get SubscriberInfo according to the type
     */
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
