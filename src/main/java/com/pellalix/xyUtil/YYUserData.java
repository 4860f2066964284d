/*
 * Holds one stored user record per instance plus static fields for the session's login state,
 * current user and role. The password field is kept as given on Android API 23 and up, and passes
 * through YYEncryptDecrypt below that; GetSrcPassword and SetSrcPassword apply the matching step
 * for the running version.
 */
package com.pellalix.xyUtil;

import android.os.Build;

public class YYUserData
{
	public int id = 0;
	public String userName = "";
	public String password = "";
	public boolean isLogin = false;
	public String time = "";

	public static boolean	s_isLogin = false;
	public static boolean	s_isShowLogo = false;
	public static boolean	s_isShowFloat = false;
	public static boolean	s_isRegister = false;
	public static boolean	s_isBindPhone = false;
	public static String	s_curUserName = "";
	public static String	s_curUserId = "";
	public static String	s_curPassword = "";

	public static String	s_serverId = "";
	public static String	s_roleId = "";
	public static String	s_roleLevel = "";
	public static String	s_roleName = "";

	public String GetSrcPassword()
	{
		if (Build.VERSION.SDK_INT >= 23) {
			return password;
		} else {
			return YYEncryptDecrypt.decrypt(password);
		}
	}

	public void SetSrcPassword(String srcPassword)
	{
		if (Build.VERSION.SDK_INT >= 23) {
			password = new String(srcPassword);
		} else {
			password = YYEncryptDecrypt.encrypt(srcPassword);
		}
	}
}
