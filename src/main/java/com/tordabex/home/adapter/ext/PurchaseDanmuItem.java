/*
 * Supplies purchase messages for a danmaku strip. getData takes a model from the shared
 * DanmakuModelFactory, and createView inflates the purchase row layout. bindView writes one white
 * sentence from that model into the row's text view and highlights the minutes-ago and membership
 * parts in a second colour.
 */
package com.tordabex.home.adapter.ext;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tordabex.home.Utils.DanmakuModelFactory;
import com.tordabex.home.Utils.TextStyleUtils;
import com.tordabex.home.View.ext.widget.danmu.DanmuItemAdapter;
import com.tordabex.home.bean.ext.SimpleDanmukuModel;
import com.loadodo.tkhelper.R;

public class PurchaseDanmuItem extends DanmuItemAdapter<SimpleDanmukuModel> {
    public PurchaseDanmuItem(Context context) {
        super(context);
    }
    @Override
    public View createView() {
        return View.inflate(context, R.layout.layout_item_user_purchase, null);
    }

    @Override
    public SimpleDanmukuModel getData() {
        return DanmakuModelFactory.getInstance().createDanmakuModel();
    }

    @Override
    public void bindView(View view, SimpleDanmukuModel model) {
        TextView textview = view.findViewById(R.id.tv_dan_x);
        textview.setTextColor(Color.WHITE);
        String minutesAgo = model.getTs() + "分钟前";
        String memdesc = model.getMemDesc();
        // With ts 5 and memDesc "年卡" the text becomes nick + " 于 5分钟前 购买了 年卡 ", and highlightText
        // receives "5分钟前" and "年卡" as the parts to mark.
        String textShow = model.getUserNick() + " 于 " + minutesAgo + " 购买了 " + memdesc + " ";
        CharSequence ssb = TextStyleUtils.highlightText(Color.parseColor("#FF57C2FF"), textShow, minutesAgo, memdesc);
        textview.setText(ssb);
    }
}
