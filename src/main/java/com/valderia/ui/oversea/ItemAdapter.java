package com.valderia.ui.oversea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valderia.ui.R;

import java.util.List;

import androidx.annotation.NonNull;

/**
 * Rows of remembered accounts; the delete mark drops a row and tells the listener its name.
 */
public class ItemAdapter extends ArrayAdapter<Item> {
    private final int resource;
    private final ImageOnclickListener listener;

    public interface ImageOnclickListener {
        void clickNotify(String account_name);
    }

    public ItemAdapter(@NonNull Context context, int resource, @NonNull List<Item> data, ImageOnclickListener listener) {
        super(context, resource, data);
        this.resource = resource;
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        Item item = getItem(position);
        ((TextView) row.findViewById(R.id.tv_account_name)).setText(item.getAccount_name());
        row.findViewById(R.id.iv_delete).setOnClickListener(v -> {
            remove(item);
            notifyDataSetChanged();
            if (listener != null) {
                listener.clickNotify(item.getAccount_name());
            }
        });
        return row;
    }
}
