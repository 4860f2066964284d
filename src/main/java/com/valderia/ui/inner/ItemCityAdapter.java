package com.valderia.ui.inner;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import androidx.annotation.NonNull;

/**
 * List of country calling codes; the subclass builds the rows.
 */
public class ItemCityAdapter extends ArrayAdapter<ItemCityCode> {

    public ItemCityAdapter(@NonNull Context context, int resource, @NonNull List<ItemCityCode> data) {
        super(context, resource, data);
    }
}
