/*
 * Closed set of account-type constants, each identified by a string name. parse maps a string back
 * to a constant by reflecting over the class's public static fields and falls back to Unknow.
 */
package com.branelin.authcore;

import com.IPublic;

import java.lang.reflect.Field;

/**
 * 账号类型常量. 注意，常量的值请使用 getName() 获取
 *
 * @see #getName()
 */
public class BranelinSDKAccountType implements IPublic {
    /**
     * parse matches on these name strings, not on the field names, e.g. Visitor is found by
     * "TOURIST" and Google by "GOOGLE_PLAY_GAME".
     */
    public static final BranelinSDKAccountType Google = new BranelinSDKAccountType("GOOGLE_PLAY_GAME");
    public static final BranelinSDKAccountType Device = new BranelinSDKAccountType("DEVICE");
    public static final BranelinSDKAccountType WeChat = new BranelinSDKAccountType("WECHAT");
    public static final BranelinSDKAccountType Facebook = new BranelinSDKAccountType("FACEBOOK");
    public static final BranelinSDKAccountType TapTap = new BranelinSDKAccountType("TAP_TAP");
    public static final BranelinSDKAccountType Mobile = new BranelinSDKAccountType("MOBILE");
    public static final BranelinSDKAccountType MobileOneKey = new BranelinSDKAccountType("MOBILE_ONE_KEY");
    public static final BranelinSDKAccountType Email = new BranelinSDKAccountType("EMAIL");
    public static final BranelinSDKAccountType Unknow = new BranelinSDKAccountType("UNKNOW");
    public static final BranelinSDKAccountType Visitor = new BranelinSDKAccountType("TOURIST");
    public static final BranelinSDKAccountType Twitter = new BranelinSDKAccountType("TWITTER");
    public static final BranelinSDKAccountType Account = new BranelinSDKAccountType("ACCOUNT");
    public static final BranelinSDKAccountType HUAWEI = new BranelinSDKAccountType("HUAWEI");
    public static final BranelinSDKAccountType OPPO_NET = new BranelinSDKAccountType("OPPO_NET");
    public static final BranelinSDKAccountType VIVO_NET = new BranelinSDKAccountType("VIVO_NET");
    public static final BranelinSDKAccountType CUSTOM_SVC = new BranelinSDKAccountType("CUSTOM_SVC");
    String name;

    /**
     * Private, so the constants below are the only instances, which lets callers compare types
     * with ==.
     */
    private BranelinSDKAccountType(String type) {
        this.name = type;
    }

    /**
     * 从字符串中解析账号类型，找不到时返回 Unknow
     *
     * @param value 需要解析的类型
     */
    public static BranelinSDKAccountType parse(String value) {

        // getFields returns the public fields, and only those of this class's type are checked.
        // Names are distinct, so field order does not affect the result.
        Field[] fields = BranelinSDKAccountType.class.getFields();
        if (fields != null) {
            for (Field field : fields) {
                try {
                    if (field.getType() == BranelinSDKAccountType.class) {
                        // get(null) works because every checked field is static.
                        BranelinSDKAccountType type = (BranelinSDKAccountType) field.get(null);
                        // The match is exact and case-sensitive: "DEVICE" gives Device, but
                        // "device" or a null value falls through to Unknow.
                        if (type != null && type.getName().equals(value))
                            return type;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return Unknow;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns the name, so string concatenation prints e.g. "TOURIST" rather than an object
        // id.
        return getName();
    }
}
