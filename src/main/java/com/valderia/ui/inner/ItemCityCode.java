package com.valderia.ui.inner;

import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A country calling code with its flag, for the mobile number forms.
 */
public class ItemCityCode {
    public static List<ItemCityCode> itemCityCodeList = new ArrayList<>();

    static {
        itemCityCodeList.add(new ItemCityCode(R.drawable.flag_kr, "+82"));
        itemCityCodeList.add(new ItemCityCode(R.drawable.flag_hk, "+852"));
        itemCityCodeList.add(new ItemCityCode(R.drawable.flag_mc, "+853"));
        itemCityCodeList.add(new ItemCityCode(R.drawable.flag_tw, "+886"));
        itemCityCodeList.add(new ItemCityCode(R.drawable.flag_sg, "+65"));
        itemCityCodeList.add(new ItemCityCode(R.drawable.flag_ms, "+60"));
        itemCityCodeList.add(new ItemCityCode(R.drawable.flag_vn, "+84"));
        itemCityCodeList.add(new ItemCityCode(R.drawable.flag_tl, "+66"));
    }

    private final int resId;
    private final String num;

    public ItemCityCode(int resId, String num) {
        this.resId = resId;
        this.num = num;
    }

    public int getResId() {
        return resId;
    }

    public String getNum() {
        return num;
    }

    /** shows the first code of the list */
    public static void defaultCityIconTxt(ImageView cityIcon, TextView cityCode) {
        ItemCityCode first = itemCityCodeList.get(0);
        cityIcon.setImageResource(first.getResId());
        cityCode.setText(first.getNum());
    }

    /** the calling code chosen in the view, put before the national number */
    public static String relaPhoneBefore(TextView cityCode) {
        return cityCode.getText().toString().trim();
    }
}
