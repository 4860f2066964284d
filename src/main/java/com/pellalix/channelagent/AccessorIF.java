/*
 * Abstract base for channel classes: Accessor creates the configured subclass through a
 * no-argument constructor and forwards lifecycle calls and game requests to it. Seven hooks are
 * abstract; GetPlatInfoNotify, ConnectPlatGM and FacebookActive default to doing nothing.
 */
package com.pellalix.channelagent;

import com.pellalix.Bean.BehaveiousInfo;
import com.pellalix.IActivityListener;

public abstract class AccessorIF extends IActivityListener{

    private UserInfo gameUser = null;

    //进行登陆1
    public abstract void Login();

    //退出登陆2
    public abstract void logOut();

    //初始化sdk3
    public abstract void Init();

    public void GetPlatInfoNotify(String data, boolean success){
    }

    //主动连接平台gm
    public void ConnectPlatGM(){}

    //激活app
    public void FacebookActive(String conversionData){}

    //显示广告4
    public abstract void Advert(AdRequest adc);

    //到达成行为5
    public abstract void Behaveious(BehaveiousInfo adc);

    public abstract void Mai(MaiRequest adc);

    //系统消息7
    public abstract void OnMessage(String type,String msg);
}
