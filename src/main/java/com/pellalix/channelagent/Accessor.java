/*
 * Bridges the Android activity and a Cocos JavaScript game to one channel implementation of
 * AccessorIF, chosen at runtime by class name with DefaultChannel as fallback. Lifecycle calls and
 * game requests that arrive as JSON strings are parsed with the shared Gson and forwarded to that
 * instance, while some message types are handled here. Results go back to the game by evaluating
 * NativeAgent functions on the game thread with JSON-quoted arguments. Singleton() must run before
 * any forwarding method, onCreate loads assets/PackageInfo.txt once, and Init() must run before
 * Message() delivers anything.
 */
package com.pellalix.channelagent;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;
import com.google.gson.Gson;
import com.pellalix.Bean.BehaveiousInfo;
import com.pellalix.Bean.MessageInfo;
import com.pellalix.Bean.PackAgeInfo;
import com.pellalix.Bean.ProTipTextInfo;
import com.pellalix.Bean.TipInfo;
import com.pellalix.MainActivity;
import com.pellalix.nativeaccess.DeviceTool;
import com.pellalix.utility.Debugger;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class Accessor {
    /**
     * Set once by Singleton(), which never leaves it null. Every forwarding method dereferences it
     * directly, so after release() Singleton() must run again.
     */
    private static AccessorIF s_Singleton = null;;
    /**
     * True while DefaultChannel is in use; false only after a configured class was instantiated.
     * Init() returns its negation.
     */
    private static Boolean isDefau = true;
    /**
     * Filled from assets/PackageInfo.txt in initGame; GetPkgData and GetPkgDataJson need that load
     * to have succeeded.
     */
    private static PackAgeInfo pkgData;
    /**
     * Copied into pkgData.inseid at load and on every GetPkgData or GetPkgDataJson call, so the
     * value current at read time wins; defaults to 0.
     */
    public static int inseid;
    public static Gson gson = new Gson();

    private static UserInfo gameUser = null;
    public static ApplicationInfo appInfo = null;

    /**
     * Gate for Message(): until Init() runs, every Message call is dropped, not queued.
     */
    private static Boolean isDoSdkInti = false;
    private static boolean isInit = false;//是否已经初始化过
    private static boolean isMai = false;
    /**
     * Raw JSON of the latest Advert request, echoed by AdvertSuccess and AdvertFail. It is never
     * cleared, and while it is null those two send nothing.
     */
    private static String adv = null;

    public static AccessorIF Singleton() {
        return Singleton(MainActivity.Get());
    }

    /**
     * Looks for a class name in the manifest meta-data key agent_class, then in the agent_class
     * string resource, then by a runtime identifier lookup in MainActivity's package. The class is
     * created through its no-argument constructor and must be an AccessorIF; any exception is
     * logged and DefaultChannel is used. Only the first call resolves; later calls return the
     * cached instance whatever context they pass.
     */
    public static AccessorIF Singleton(Context context) {
        if (s_Singleton == null) {
            try {
                appInfo = context.getApplicationInfo();
                String agent_class = null;
                if (appInfo != null){
                    if (appInfo.metaData != null){
                        agent_class = appInfo.metaData.getString("agent_class");
                    }

                }
                if(agent_class == null)
                    agent_class =	context.getString(R.string.agent_class);
                Log.e("YL","Singleton: " + agent_class);
                if((agent_class == null || agent_class == "") && MainActivity.Get() != null && MainActivity.Get().getResources() != null){
                    String packName = MainActivity.Get().getPackageName();
                    int value = MainActivity.Get().getResources().getIdentifier("agent_class","string", packName);
                    Log.e("YL","Singleton: " + value);
                    if(value!= 0){
                        agent_class = MainActivity.Get().getResources().getString(value);
                    }
                }
                if(agent_class != null && agent_class != ""){
                    Class<?> clz = Class.forName(agent_class);
                    s_Singleton = (AccessorIF) clz.newInstance();
                    isDefau = false;
                }
            } catch (Exception e) {
                Debugger.LogE(e.toString());
            }
            if (s_Singleton == null) {
                s_Singleton = new DefaultChannel();
            }
        }
        return s_Singleton;
    }

    /**
     * Raises the message gate before the channel's Init, so messages sent during channel setup
     * reach the game. Returns true only for a configured channel and false for DefaultChannel.
     */
    public static Boolean Init(){
        isDoSdkInti = true;
        s_Singleton.Init();
        return !isDefau;
    }

    public static void attachBaseContext(Context context) {
        Singleton(context).attachBaseContext(context);
    }

    /**
     * Lets content lay out under the system bars, and on API 28 and up into short-edge display
     * cutouts. It keeps the screen on, then runs the one-time game setup.
     */
    public static void onCreate(Bundle savedInstanceState) {
        int version = Build.VERSION.SDK_INT;
        MainActivity.Get().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (version >= 28) {
            WindowManager.LayoutParams lp = MainActivity.Get().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            MainActivity.Get().getWindow().setAttributes(lp);
        }
        MainActivity.Get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initGame(savedInstanceState);
    }

    //初始化游戏
    private static void initGame(Bundle savedInstanceState){
        if(isInit){
            return;
        }
        // Set before the work starts, so any later onCreate in this process skips asset parsing,
        // the extra layout and SDK setup.
        isInit = true;

        AssetManager mAsset = MainActivity.Get().getResources().getAssets();
        Log.i("Yl","initGame");
        try {
            InputStream is = mAsset.open("PackageInfo.txt");
            InputStreamReader inputSReader = new InputStreamReader(is);
            BufferedReader buffReader = new BufferedReader(inputSReader);
            String line = "";
            String result = "";
            // Lines are joined with no separator, so the JSON must not depend on line breaks
            // inside string values.
            while ((line = buffReader.readLine()) != null) {
                result += line;
            }
            inputSReader.close();
            buffReader.close();
            pkgData = gson.fromJson(result,PackAgeInfo.class);
            // File values are overridden: inseid from the static field, language from the default
            // locale such as en_US, and applicationId from the running package name.
            pkgData.inseid = inseid;
            String language = Locale.getDefault().toString();
            pkgData.language = language;
            pkgData.applicationId = MainActivity.Get().getApplication().getPackageName();

            Log.i("Yl","PackageInfo: " + gson.toJson(pkgData));
        } catch (IOException e) {
            e.printStackTrace();
        }

        FrameLayout rootLayout = new FrameLayout(MainActivity.Get());
        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        MainActivity.Get().addContentView(rootLayout, rootParam);

        SDKWrapper.shared().init(MainActivity.Get());
        Singleton().onCreate(savedInstanceState);
    }

    /**
     * The first onStart after a Mai request reports mai_check 1 before the channel's onStart.
     */
    public static void onStart() {
        if(isMai){
            isMai = false;
            MaiCheck(1);
        }
        s_Singleton.onStart();
    }

    public static void onResume() {
        s_Singleton.onResume();
    }

    public static void onPause() {
        s_Singleton.onPause();
    }

    public static void onStop() {
        s_Singleton.onStop();
    }

    public static void onDestroy() {
        s_Singleton.onDestroy();
    }

    /**
     * 0 means no press is pending; otherwise it holds the time of the first press of a possible
     * double press.
     */
    private static long _onExitTime = 0;//触发退出时间
    /**
     * The channel decides first; the default double-press handling runs only when it returns true.
     */
    public static void onBackPressed() {
        if(s_Singleton.onBackPressed()){
            onDefauBackPressed();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        s_Singleton.onActivityResult(requestCode, resultCode, data);

        Log.d("TL", "=============================================onActivityResult: " );
    }

    public static void onSaveInstanceState(Bundle outState) {
        s_Singleton.onSaveInstanceState(outState);
    }

    public static void onNewIntent(Intent intent) {
        s_Singleton.onNewIntent(intent);
    }

    public static void onRestart() {
        s_Singleton.onRestart();

        Log.d("TL", "=============================================onRestart: " );
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        s_Singleton.onConfigurationChanged(newConfig);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        s_Singleton.onRestoreInstanceState(savedInstanceState);
    }

    public static void onLowMemory() {
        s_Singleton.onLowMemory();
    }

    public static void release() {
        s_Singleton = null;
    }

    public static void SetUserInfo(String UserInfo) {
        gameUser = gson.fromJson(UserInfo,UserInfo.class);
    }

    public static void Login() {
        s_Singleton.Login();
    }

    /**
     * Calls NativeAgent.OnLogin on the game thread with loginData.toString() as a quoted string.
     * The call is dropped if initGame has not run.
     */
    public static void LoginCallBack(final LoginData loginData) {
        Log.i("Yl","LoginCallBack: " + loginData.toString());
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                if(isInit){
                    CocosJavascriptJavaBridge.evalString("NativeAgent.OnLogin(" + jsString(loginData.toString()) + ")");
                }
            }
        });
    }

    public static void LogOut() {
        s_Singleton.logOut();
    }

    public static void OnLogOut() {
        OnLogOut(0);
    }

    /**
     * The type is written as a bare number, so OnLogOut(2) runs NativeAgent.OnLogOut(2), and the
     * no-argument form sends 0. Unlike Message, this is not gated by Init().
     */
    public static void OnLogOut(final int type) {
        Log.e("YL","OnLogOut: " + type);
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("NativeAgent.OnLogOut(" + type + ")");
            }
        });
    }

    /**
     * ShowTip opens a dialog whose buttons report ShowTipConfirm or ShowTipCencel with the tip's
     * ID. reStartGame asks before restarting, while reStartGameNoTip, exitGameNoTip and OpenUrl
     * act at once. ShowTip and reStartGame do not return, so those types also reach the channel's
     * OnMessage at the end; setProTipText2 and the returning branches never do.
     */
    public static void OnMessage(String messageStr) {
        Log.i("Yl","OnMessage: " + messageStr);
        MessageInfo message = Accessor.gson.fromJson(messageStr,MessageInfo.class);
        if(message.type.equals("ShowTip")){
            final TipInfo tipinfo = gson.fromJson(message.msg,TipInfo.class);
            MainActivity.Get().showDialog(tipinfo.title,tipinfo.msg, tipinfo.textConfirm, tipinfo.textCencel, new MainActivity.onDialog() {
                @Override
                public void clickOk() {
                    Message(ChannelToGame.ShowTipConfirm, tipinfo.ID);
                }

                @Override
                public void clickNo(DialogInterface d) {
                    Message(ChannelToGame.ShowTipCencel, tipinfo.ID);
                }
            });
        }else if(message.type.equals("reStartGame")){
            // msg is passed as the first dialog argument, with fixed confirm and cancel labels;
            // cancel only closes the dialog.
            MainActivity.Get().showDialog(message.msg, "","确定", "取消", new MainActivity.onDialog() {
                @Override
                public void clickOk() {
                    reStartGame();
                }

                @Override
                public void clickNo(DialogInterface d) {
                    d.cancel();
                }
            });
        }else if(message.type.equals("reStartGameNoTip")){
            reStartGame();
        }else if(message.type.equals("exitGameNoTip")){
            exitGame();
            return;
        }else if(message.type.equals("exitGameNoTip")){
            exitGame();
            return;
        }else if(message.type.equals("OpenUrl")){
            openWeblink(message.msg);
            return;
        }
        // Applied only while MainActivity exists, and never forwarded to the channel.
        if(message.type.equals("setProTipText2")){
            //进度的确认
            if(MainActivity.Get() != null){
                MainActivity.Get().setProTipText(gson.fromJson(message.msg,ProTipTextInfo.class));
            }
            return;
        }
        s_Singleton.OnMessage(message.type,message.msg);
    }

    /**
     * Stores the raw string before parsing, so the result reports echo exactly what the game sent.
     */
    public static void Advert(String reQuest) {
        adv = reQuest;
        AdRequest reQ = gson.fromJson(reQuest,AdRequest.class);
        s_Singleton.Advert(reQ);
    }

    public static void AdvertSuccess() {
        if(adv != null)
            Message(ChannelToGame.wx_advertE,adv);
    }

    public static void AdvertFail() {
        if(adv != null)
            Message(ChannelToGame.wx_advertF,adv);
    }

    public static void Behaveious(String param) {
        Log.i("Yl","Behaveious: " + param.toString());
        BehaveiousInfo behaveious = gson.fromJson(param,BehaveiousInfo.class);
        s_Singleton.Behaveious(behaveious);
    }

    /**
     * Sets the flag before forwarding, so the next onStart reports mai_check 1 whatever the
     * channel does.
     */
    public static void Mai(String reQuest) {
        Log.i("Yl","Mai: " + reQuest);
        isMai = true;
        MaiRequest reQ = gson.fromJson(reQuest,MaiRequest.class);
        s_Singleton.Mai(reQ);
    }

    public static void MaiCheck(int code){
        Message("mai_check","" + code);
    }

    /**
     * Dropped silently until Init() has run. Otherwise it runs NativeAgent.Message on the game
     * thread with both arguments as quoted string literals.
     */
    public static void Message(final String type,final String msg) {
        if(!isDoSdkInti){
            return;
        }
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Log.e("YL","Message: " + type + " " + msg);
                CocosJavascriptJavaBridge.evalString("NativeAgent.Message(" + jsString(type) + "," + jsString(msg) + ")");
            }
        });
    }

    /**
     * A JSON string literal is also a valid JavaScript literal, so a"b becomes "a\"b". A null
     * value turns into the quoted text null, not a JavaScript null.
     */
    private static String jsString(String value) {
        return gson.toJson(String.valueOf(value));
    }

    /**
     * The Boolean is inserted bare: true gives NativeAgent.SetAudio(true), and null gives
     * SetAudio(null).
     */
    public static void SetAudio(final Boolean open) {
        Log.e("YL","SetAudio: ");
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("NativeAgent.SetAudio(" + String.valueOf(open) + ")");
            }
        });
    }

    /**
     * Calls DeviceTool.getSafeTop(null) and ignores its result, refreshes inseid, and returns the
     * shared object itself. A caller's changes therefore show up in later reads and in
     * GetPkgDataJson.
     */
    public static PackAgeInfo GetPkgData() {
        DeviceTool.getSafeTop(null);
        pkgData.inseid = inseid;
        return pkgData;
    }

    public static String GetPkgDataJson() {
        DeviceTool.getSafeTop(null);
        pkgData.inseid = inseid;
        return gson.toJson(pkgData);
    }

    public static UserInfo GetUserInfo() {
        return gameUser;
    }

    public static void LoadComplete() {
        MainActivity.Get().loadComplete();
    }

    public static void CopyText(final String text) {
        MainActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) MainActivity.Get().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
        });
    }

    public static void openWeblink(final String url) {
        MainActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                safedk_Activity_startActivity(MainActivity.Get(), intent);
            }
        });

    }

    /**
     * Example: with nothing pending, a press at 1000 ms stores 1000 and sends backPressed. A press
     * at 1500 is 500 ms later, under 800, so the time resets to 0 and exitGameTip is sent. Had it
     * come at 1900 instead, the 900 ms gap would start a new window and send backPressed.
     */
    public static void onDefauBackPressed(){
        long time = System.currentTimeMillis();
        if(_onExitTime == 0 || time - _onExitTime >= 800){
            //第一次
            _onExitTime = time;
        }else{
            //第2次
            long outOfB = time - _onExitTime;
            _onExitTime = 0;
            if(outOfB < 800){
                Message("exitGameTip","");
                return;
            }
        }
        // 否则游戏内按返回键
        Message("backPressed","");
    }

    /**
     * Finishes the activity, starts MainActivity in a new task, then kills this process, so all
     * static state here starts fresh in the relaunched app.
     */
    public static void reStartGame(){
        MainActivity.Get().finish();
        Intent intent = new Intent(MainActivity.Get(), MainActivity.Get().getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Activity_startActivity(MainActivity.Get(),intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void exitGame(){
        MainActivity.Get().finish();
        System.exit(0);
    }

    /**
     * Returns null when the package manager or name is missing, when reading them throws a
     * RuntimeException, or when the package is not found. GET_META_DATA fills metaData on the
     * result.
     */
    public static ApplicationInfo getApplicationInfo(Context context){
        PackageManager packageManager;
        String packageName;
        try {
            packageManager = context.getPackageManager();
            packageName = context.getPackageName();
            if (packageManager == null || packageName == null) {
                return null;
            }
        } catch (RuntimeException runtimeException) {
            return null;
        }
        try {
            return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return null;
        }
    }

    /**
     * Logs a fixed debug line, ignores a null intent, and otherwise starts the intent from the
     * given activity.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
