/*
 * Login result callback taking a status code, a message and a Data of register flag, user id and
 * session id.
 */
package com.pellalix.xyUtil;

public interface XuanYouLoginCallback {
    public static int SUCCEED	= 0;
    public static int FAIL	= -1;
    public static class Data
    {
        public Boolean 	isRegister;
        public String 	userId;
        public String 	sessionId;
    }

    public void run(int code, String message, Data data);
}
