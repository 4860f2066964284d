/*
 * Picks, from the online parameters, the activation code and popup flag that apply to this app's
 * distributor and keeps them in one lazily created instance. init runs the parse, the getters
 * report the chosen values, and isNeedUserVerify combines them into one decision. Until a parse
 * finds a matching entry, the code and flag keep their initial values.
 */
package com.valderia.ui.active_code;

import android.content.Context;
import android.text.TextUtils;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.open_params.OnlineParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 激活码管理器
 */

public class ActiveCodeManager {

    private static ActiveCodeManager sManager;

    private String mActiveCode = "";

    /*
    是否需要开启验证码验证，和激活码区分开
     */
    private boolean isNeedPopup = false;

    private ActiveCodeManager(){}

    public static ActiveCodeManager getInstance(){
        if(sManager == null){
            sManager = new ActiveCodeManager();
        }
        return sManager;
    }

    /**
     * A missing key or wrong type under open_params.activeCodeConfig throws and is caught below,
     * which leaves the fields as they were. Fields are not reset first, so a later parse with no
     * match keeps the earlier values.
     */
    public void parseActiveCodeConfig(Context context){
        try {
            JSONObject root = OnlineParams.getInstance().getRootJson();
            JSONObject openParams = root.getJSONObject("open_params");
            JSONObject activeCodeConfig = openParams.getJSONObject("activeCodeConfig");
            boolean isEnable = activeCodeConfig.getBoolean("isEnable");
            if(isEnable){
                JSONArray distributorConfigList = activeCodeConfig.getJSONArray("distributorConfigList");
                // Entries are tried in order, and the first one that matches wins.
                for (int i = 0; i < distributorConfigList.length(); i++) {
                    JSONObject distributorConfig = distributorConfigList.getJSONObject(i);
                    String distributorTmp = distributorConfig.optString("distributor");
                    String [] multiDistributors = distributorTmp.split(",");
                    String activeCodeTmp = distributorConfig.getString("activeCode");
                    String isNeedPopupTmp = distributorConfig.optString("isEnablePopup");
                    // This local shadows the field, so the assignments on a match go through this.
                    boolean isNeedPopup = "true".equals(isNeedPopupTmp);

                    //多渠道匹配
                    if(multiDistributors.length > 0){
                        boolean isChannelMatch = false;
                        for (String m : multiDistributors) {
                            // Matching ignores case and tests containment, not equality. For
                            // example, pieces "abc, xyz" match a final distributor "ABC_test"
                            // through "abc".
                            if(SDKConfigManager.getInstance().getFinalDistributor(context).trim().toLowerCase().contains(m.trim().toLowerCase())){
                                isChannelMatch = true;
                                mActiveCode = activeCodeTmp;
                                this.isNeedPopup = isNeedPopup;
                                break;
                            }
                        }
                        // The inner break leaves only the piece loop, so this flag carries the
                        // match out and stops the entry loop.
                        if(isChannelMatch){
                            break;
                        }
                    }else {
                        //单渠道匹配
                        if(distributorTmp.equals(SDKConfigManager.getInstance().getFinalDistributor(context))){
                            mActiveCode = activeCodeTmp;
                            this.isNeedPopup = isNeedPopup;
                            break;
                        }
                    }
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public String getActiveCode(){
        return mActiveCode;
    }

    public void init(Context context){
        parseActiveCodeConfig(context);
    }

    public boolean isNeedPopup() {
        return isNeedPopup;
    }

    /**
     * True when a code was configured for the distributor or the matched entry asked for the
     * popup; either one alone is enough.
     */
    public boolean isNeedUserVerify(){
        return !TextUtils.isEmpty(mActiveCode) || isNeedPopup;
    }
}
