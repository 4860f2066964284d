/*
 * Parses an invite-bonus response into a total count, a category and a list of BonusBean entries.
 * One entry is built for each element of the bonusList array, and each entry takes its invite id,
 * bonus key and accepted flag from its own JSON object.
 */
package com.branelin.core.info;

import com.IPublic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKInviteBonusData implements IPublic {

    /** 总共被多少人邀请 */
    private final int totalInviteCount;

    /** 奖励列表 */
    private final List<BonusBean> bonusBeanList;

    private final String category;

    public BranelinSDKInviteBonusData(JSONObject jsonObject) {
        // optInt gives 0 when "total" is absent or not numeric.
        this.totalInviteCount = jsonObject.optInt("total");
        JSONArray array = jsonObject.optJSONArray("bonusList");
        // The list is created before the null check, so a missing or non-array bonusList leaves an
        // empty list rather than null.
        this.bonusBeanList = new ArrayList<>();
        if(null != array) {
            int length = array.length();
            for(int index = 0; index < length; index++) {
                // optJSONObject gives null for an element that is not an object. BonusBean still
                // builds an entry for it with empty ids and accept false, so the list length
                // equals the array length.
                JSONObject jsonObject1 = array.optJSONObject(index);
                BonusBean bonusBean = new BonusBean(jsonObject1);
                bonusBeanList.add(bonusBean);
            }
        }
        this.category = jsonObject.optString("category");
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up in this object.
     */
    public List<BonusBean> getBonusBeanList() {
        return bonusBeanList;
    }

    public String getCategory() {
        return category;
    }

    public int getTotalInviteCount() {
        return totalInviteCount;
    }

    @Override
    public String toString() {
        return "BranelinSDKInviteBonusData{" +
                "totalInviteCount=" + totalInviteCount +
                ", bonusBeanList=" + bonusBeanList +
                ", category='" + category + '\'' +
                '}';
    }

    public static class BonusBean implements IPublic {

        /** 对方账号id */
        private final String inviteId;

        private final String bonusId;

        /** 是否领取 */
        private final boolean accept;

        public BonusBean(JSONObject jsonObject) {
            if(null != jsonObject) {
                this.inviteId = jsonObject.optString("inviteId");
                // The bonus id is read from the "pkey" key.
                this.bonusId = jsonObject.optString("pkey");
                // Any nonzero value counts as accepted; an absent key reads as 0 and so as false.
                this.accept = jsonObject.optInt("accept") != 0;
            }else {
                this.inviteId = "";
                this.bonusId = "";
                this.accept = false;
            }

        }

        public String getBonusId() {
            return bonusId;
        }

        public String getInviteId() {
            return inviteId;
        }

        public boolean isAccept() {
            return accept;
        }

        @Override
        public String toString() {
            return "BonusBean{" +
                    "inviteId='" + inviteId + '\'' +
                    ", bonusId='" + bonusId + '\'' +
                    ", accept=" + accept +
                    '}';
        }
    }
}
