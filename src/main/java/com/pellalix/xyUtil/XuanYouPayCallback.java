/*
 * Payment result callback with a status code plus order, user and notify-URL data.
 */
package com.pellalix.xyUtil;

public interface XuanYouPayCallback
{
    public static class Data
    {
        public String 	order_id;
        public String 	user_id;
        public String 	notify_Url;
    }

    public void run(int code, Data data);
}
