/*
 * Keeps a lazily created singleton holding the activation code and popup flag chosen for the
 * current final distributor. init stores an online-parameters JSON string and parses it at once;
 * parsing walks open_params.activeCodeConfig.distributorConfigList in order and keeps the first
 * entry whose comma-separated names occur in the final distributor from SubSDKConfigManager. The
 * getters and isNeedUserVerify only read the stored result.
 */
package com.branelin.sdk.active_code;

import android.content.Context;
import android.text.TextUtils;

import com.branelin.sdk.config.SubSDKConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ActiveCodeManager {

    private static ActiveCodeManager sManager;

    private static final String TAG = "ActiveCodeManager";

    private String  mActiveCode     = "";
    private String  mOnlineParams;
    private boolean isNeedPopup     = false;


    private ActiveCodeManager() {
    }

    public static ActiveCodeManager getInstance(){
        if (sManager == null) {
            sManager = new ActiveCodeManager();
        }
        return sManager;
    }

    public void init(String onlineParams, Context context) {
        this.mOnlineParams = onlineParams;
        parseActiveCodeConfig(context);
    }


    /**
     * Needs mOnlineParams set by init; a null string, malformed JSON or any missing required key
     * is caught below and leaves earlier values as they were.
     */
    public void parseActiveCodeConfig(Context context) {
        try {
            JSONObject openParams = new JSONObject(mOnlineParams).getJSONObject("open_params");
            JSONObject activeCodeConfig = openParams.getJSONObject("activeCodeConfig");
            boolean isEnable = activeCodeConfig.getBoolean("isEnable");
            // A disabled config returns without clearing earlier values.
            if(!isEnable) {
                return;
            }
            JSONArray distributorConfigList = activeCodeConfig.getJSONArray("distributorConfigList");
            for (int i = 0; i < distributorConfigList.length(); i++) {
                JSONObject jsonObject = distributorConfigList.getJSONObject(i);
                String distributor = jsonObject.optString("distributor");
                String[] dis = distributor.split(",");
                String activeCode = jsonObject.getString("activeCode");
                boolean isEnablePopup = jsonObject.getBoolean("isEnablePopup");

                if (dis.length > 0) {
                    //处理分销渠道下包含关系的
                    boolean isMatch = false;
                    for (String childDistributor : dis){
                        // Trimmed, case-insensitive substring test: entry "abc,xyz" matches final
                        // distributor "Store_XYZ" through "xyz". An absent distributor key gives
                        // an empty string, which splits to one empty piece and so matches any
                        // distributor.
                        if(SubSDKConfigManager.getInstance().getFinalDistributor(context).trim().toLowerCase().contains(childDistributor.trim().toLowerCase())){
                            mActiveCode = activeCode;
                            isNeedPopup = isEnablePopup;
                            isMatch = true;
                            break;
                        }
                    }
                    // Leaves the outer loop too, so the earliest matching entry wins.
                    if(isMatch){
                        break;
                    }
                }else{
                    //处理分销渠道下完全匹配的
                    if(distributor.equals(SubSDKConfigManager.getInstance().getFinalDistributor(context))){
                        mActiveCode = activeCode;
                        isNeedPopup = isEnablePopup;
                        break;
                    }
                }
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    public String getActiveCode() {
        return mActiveCode;
    }


    public boolean isNeedPopup() {
        return isNeedPopup;
    }


    /**
     * 是否需要激活码验证
     */
    public boolean isNeedUserVerify(){
        // False until some entry matches with a non-empty code or an enabled popup.
        return  !TextUtils.isEmpty(mActiveCode) || isNeedPopup;
    }
}
