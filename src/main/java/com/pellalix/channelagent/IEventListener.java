/*
 * Callback interface through which the channel layer reports init, login, logout, exit requests,
 * user-info refreshes, charges, messages and mai requests to the game.
 */
package com.pellalix.channelagent;

public interface IEventListener {
    public void onInit(String message);
    public void onLogin(LoginData data);
    public void onLogout(String message);
    public void onRequestExit();
    public void onRefreshUserInfo(UserInfo userInfo);
    public void onCharge(ChargeData data);
    public void onMessage(String message);
    public void onMai(MaiRequest request);
}
