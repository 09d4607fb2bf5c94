/*
 * Feeds a list of TranslateSpinnerBean to an AdapterView such as a spinner, showing each item's
 * translate name in a row inflated from translate_spinner_item. The list is kept by reference and
 * is public, so callers' changes to it appear on the next getView once the view refreshes.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordabex.home.bean.TranslateSpinnerBean;
import com.loadodo.tkhelper.R;

import java.util.List;

public class TranslateSpinnerAdapter extends BaseAdapter {
    public List<TranslateSpinnerBean> items;
    private Context context;


    public TranslateSpinnerAdapter(List<TranslateSpinnerBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart. Code that needs the chosen item
        // must use its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused. Because no parent
        // is given, the root's XML layout_ params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.translate_spinner_item, null);
        TextView tv_title = view.findViewById(R.id.language_text);
        tv_title.setText(((TranslateSpinnerBean)getItem(position)).getTranslateName());
        return view;
    }
}
