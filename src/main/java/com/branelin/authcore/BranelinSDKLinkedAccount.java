/*
 * Holds the third-party accounts linked to a login. onGetData builds the list from the
 * "link_accounts" JSON array, and getAccountWithType looks up one entry by account type.
 */
package com.branelin.authcore;

import com.IPublic;
import com.branelin.core.transform.BranelinTransformTargetAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKLinkedAccount implements BranelinTransformTargetAction, IPublic {
    /**
     * Starts empty, and onGetData always replaces it with a new non-null list.
     */
    List<BranelinSDKThirdPartyAccount> accounts = new ArrayList<>();

    public BranelinSDKThirdPartyAccount getAccountWithType(BranelinSDKAccountType accountType) {
        if (accountType == null || accounts == null) return null;
        for (BranelinSDKThirdPartyAccount account : accounts) {
            // Uses ==, which works because account types exist only as shared constants. The first
            // matching entry wins, and null is returned when none match.
            if (account.getType() == accountType) return account;
        }
        return null;
    }


    @Override
    public void onGetData(JSONObject data, Map<String, Object> map) {
        // A null payload leaves the previous list in place.
        if (data == null) return;
        JSONArray array = data.optJSONArray("link_accounts");
        List<BranelinSDKThirdPartyAccount> list = new ArrayList<>();
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                Object o = array.opt(i);
                // Entries that are not JSON objects are skipped without error.
                if (o == null || !(o instanceof JSONObject)) continue;
                BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();
                JSONObject object = (JSONObject) o;
                // A missing type becomes "" and parses to Unknow; missing string fields become "".
                account.type = BranelinSDKAccountType.parse(object.optString("type", ""));
                account.id = (object.optString("id", ""));
                account.nickname = (object.optString("nickname", ""));
                account.avatar = (object.optString("avatar", ""));
                account.email = (object.optString("email", ""));
                list.add(account);
            }
        }
        // Swaps in the whole new list; a missing array gives an empty list.
        accounts = list;
    }

    public List<BranelinSDKThirdPartyAccount> getAccounts() {
        return accounts;
    }
}
