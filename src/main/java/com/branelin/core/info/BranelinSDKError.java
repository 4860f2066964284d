/*
 * Wraps an SDK error in a client code and message, a server-side domain code and message, a
 * source-domain string and an optional exception. The Builder fills a single instance in place.
 * parseBranelinCoreError maps a core error to this type: server-domain errors go into the domain
 * fields, all others into the client fields. showErrorToast hands an error to the default EventBus
 * for display, and getMessage and toString read back whichever fields were set.
 */
package com.branelin.core.info;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import org.greenrobot.eventbus.EventBus;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.sdk.event_bus.ShowSDKErrorUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;

import java.util.Locale;

/**
 * 错误信息包装类
 */
@Deprecated
public class BranelinSDKError implements IPublic {
    // 错误码
    private int clientCode;
    private String clientMessage;

    // code由服务端返回的错误信息
    private int domainCode;
    private String domainMessage;

    // 错误所处的来源模块
    private String errorDomain;

    private Throwable exception;

    /**
     * Only the exact string "BranelinErrorDomainServer" selects the server branch, and
     * getErrorDomain must be non-null since equals is called on it. Example: a core error with
     * domain code 5003 in that domain gives clientCode 0, domainCode 5003 and domain
     * SDKErrorDomainSDKServer; in any other domain it gives clientCode 5003 and domainCode 0.
     */
    public static BranelinSDKError parseBranelinCoreError(BranelinCoreError branelinCoreError) {
        BranelinSDKError error;
        if(branelinCoreError.getErrorDomain().equals("BranelinErrorDomainServer")) {
            error = BranelinSDKError
                    .newBuilder(0)
                    .setDomainCode(branelinCoreError.getDomainCode())
                    .setDomainMessage(branelinCoreError.getDomainMessage())
                    .setErrorDomain(BranelinSDKErrorDomain.BranelinSDKErrorDomainSDKServer)
                    .build();
        }else {
            // The core error's code and message move into the client slots here, so domainCode
            // stays 0 and domainMessage stays null.
            error = BranelinSDKError
                    .newBuilder(branelinCoreError.getDomainCode())
                    .setClientMessage(branelinCoreError.getDomainMessage())
                    .setErrorDomain(BranelinSDKError.BranelinSDKErrorDomain.BranelinSDKErrorDomainSDKClient)
                    .build();
        }

        return error;
    }

    /**
     * Nothing is posted when context is not an Activity, such as an application context. The error
     * reaches the screen only through subscribers of the default EventBus for SDKERRORTOAST.
     */
    public static void showErrorToast(BranelinSDKError error, Context context) {
        if(context instanceof Activity) {
            EventBus.getDefault().post(
                    new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SDKERRORTOAST,
                            new ShowSDKErrorUIInfo((Activity) context, new SDKUIDismissListener() {
                                // The dismiss callback does nothing, so closing the shown error
                                // starts no follow-up from here.
                                @Override
                                public void onDismiss(String param) {

                                }
                            }, error)));
        }

    }

    public static class BranelinSDKErrorDomain implements IPublic {
        /**SDK错误，一般出现于网络异常，数据解析错误等*/
        public static final String BranelinSDKErrorDomainSDKClient = "SDKErrorDomainSDKClient";

        /**SDK Server错误，一般出现于SDK服务端返回的错误信息*/
        public static final String BranelinSDKErrorDomainSDKServer = "SDKErrorDomainSDKServer";

        /**SDK 平台错误，通常表示系统错误*/
        public static final String BranelinSDKErrorDomainSDKSystem = "SDKErrorDomainSDKSystem";
    }

    @Override
    public String toString() {
        // When an exception is set, its toString fills the domainMsg slot in place of
        // domainMessage. Unset strings print as "null" and unset codes as 0, and the default
        // locale decides how the %d digits are written.
        return String.format(Locale.getDefault(),
                "Error: %s (code: %d, domain: %s, domainCode: %d, domainMsg: %s)",
                clientMessage, clientCode, errorDomain, domainCode, null != exception ? exception.toString() : domainMessage);
    }

    /**
     * Instances come only through newBuilder or the Builder constructor, and every field except
     * clientCode starts at its default.
     */
    private BranelinSDKError(int code) {
        clientCode = code;
    }

    public static BranelinSDKError.Builder newBuilder(int code) {
        return new BranelinSDKError.Builder(code);
    }

    public static class Builder implements IPublic {
        /**
         * build returns this same instance, so a setter called after build still changes the error
         * already handed out.
         */
        BranelinSDKError error = null;

        public Builder(int code) {
            error = new BranelinSDKError(code);
        }

        public BranelinSDKError build() {
            return error;
        }

        public BranelinSDKError.Builder setClientMessage(String message) {
            error.clientMessage = message;
            return this;
        }

        public BranelinSDKError.Builder setDomainCode(int domainCode) {
            error.domainCode = domainCode;
            return this;
        }

        public BranelinSDKError.Builder setDomainMessage(String domainMessage) {
            error.domainMessage = domainMessage;
            return this;
        }

        public BranelinSDKError.Builder setErrorDomain(String errorDomain) {
            error.errorDomain = errorDomain;
            return this;
        }

        public BranelinSDKError.Builder setException(Throwable exception) {
            error.exception = exception;
            return this;
        }
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * The client message, or the server's when the client gave none.
     */
    public String getMessage() {
        return clientMessage != null ? clientMessage : domainMessage;
    }

    /**
     * The code below the client code: the one the server or the sign-in service gave.
     */
    public int getSubCode() {
        return domainCode;
    }

}
