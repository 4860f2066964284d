/*
 * Builds a payment configuration from a server JSON object. The "list" array becomes payment
 * method objects, filtered by the current distributor, and an optional "popup" object becomes a
 * PaymentGuideInfo. Both are read through getters after construction.
 */
package com.branelin.sdk.purchase;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKPaymentConfig {
    private final List<BranelinSDKPaymentMethods> methodsList;
    private PaymentGuideInfo guideInfo;


    public BranelinSDKPaymentConfig(JSONObject json) {
        JSONArray methodsJSON = json.optJSONArray("list");
        // Always created, so getMethodsList returns an empty list rather than null when "list" is
        // absent or nothing is kept.
        this.methodsList = new ArrayList();
        if (methodsJSON != null) {
            // A failure while parsing an element ends the loop; methods added before it stay in
            // the list.
            try {
                for (int i = 0; i < methodsJSON.length(); ++i) {
                    BranelinSDKPaymentMethods method = new BranelinSDKPaymentMethods(methodsJSON.getJSONObject(i));
                    // The top-level "rebate" text is copied onto every method.
                    method.setRebate_explanation(json.optString("rebate"));
                    String distributor = SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get());
                    switch (distributor) {
                        // For this distributor only methods of type CATAPPULT_PAY, compared
                        // case-insensitively, are kept; any other distributor keeps all methods.
                        case "CATAPPULT":
                            if ("CATAPPULT_PAY".equalsIgnoreCase(method.getType())) {
                                this.methodsList.add(method);
                            }
                            break;
                        default:
                            this.methodsList.add(method);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // guideInfo stays null when "popup" is missing or is not an object.
        JSONObject popup = json.optJSONObject("popup");
        if (popup != null) {
            this.guideInfo = new PaymentGuideInfo(popup);
        }

    }

    public PaymentGuideInfo getGuideInfo() {
        return this.guideInfo;
    }

    public List<BranelinSDKPaymentMethods> getMethodsList() {
        return this.methodsList;
    }
}
