/*
 * Fills each row of a list of ItemCityCode entries by inflating a new row layout and putting the
 * entry's image resource into the image view and its number into the text view; the list goes to
 * the superclass and is also kept in a field.
 */
package com.valderia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.ui.inner.ItemCityAdapter;
import com.valderia.ui.inner.ItemCityCode;

import java.util.List;

import androidx.annotation.NonNull;

public class SubItemCityAdapter extends ItemCityAdapter {

    List<ItemCityCode> data;
    public SubItemCityAdapter(@NonNull Context context, int resource, @NonNull  List<ItemCityCode> data) {
        super(context, resource, data);
        this.data = data;
    }

    @NonNull
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemCityCode subItemCityCode = getItem(i);
        // The view argument is not reused, so a new row is inflated on every call, with viewGroup
        // as parent only for layout parameters (attach is false).
        View customSpinnerItemView = LayoutInflater.from(getContext())
                .inflate(R.layout.ada_listview_item, viewGroup, false);
        ImageView flagImageView = customSpinnerItemView.findViewById(R.id.ada_listview_itme_iv0);
        TextView countryNameTextView =  customSpinnerItemView.findViewById(R.id.ada_listview_itme_tv0);
        flagImageView.setImageResource(subItemCityCode.getResId());
        countryNameTextView.setText(subItemCityCode.getNum());
        return customSpinnerItemView;
    }
}
