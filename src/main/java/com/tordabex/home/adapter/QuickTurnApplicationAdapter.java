/*
 * Lists apps, each with an icon, a name, a hot badge and a selection mark, inside the given
 * activity. The badge appears only when the app name equals the activity's tiktok_app_title
 * string. The selection look comes from the bean's isSelect field. A click reports the bean and
 * its layout position to the QuickTurnListener, and every touch first reports
 * onTouchStateChanged(false). Before the parent inflates each new holder,
 * AutoSize.autoConvertDensityOfGlobal is applied to the activity.
 */
package com.tordabex.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.QuickTurnApplicationBean;
import com.tordabex.widgets.LauncherIconView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

import me.jessyan.autosize.AutoSize;

import org.jetbrains.annotations.NotNull;

public class QuickTurnApplicationAdapter extends BaseQuickAdapter<QuickTurnApplicationBean,BaseViewHolder> {
    /**
     * Used for both the string lookup and the density adjustment, so it must stay valid for as
     * long as the list is shown.
     */
    Activity activity;
    public QuickTurnApplicationAdapter(int layoutResId,Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, final QuickTurnApplicationBean item) {
        LauncherIconView iconView = helper.getView(R.id.item_icon);
        TextView tv_title = helper.getView(R.id.app_name_item);
        ImageView sign = helper.getView(R.id.select_item);
        ImageView hot = helper.getView(R.id.tk_hot_icon);
        iconView.setImageDrawable(item.getIcon());
        tv_title.setText(item.getAppName());
        // This is an exact, case-sensitive match against the localised title. A name that differs
        // in any character hides the badge.
        if (item.getAppName().equals(activity.getString(R.string.tiktok_app_title)))
        {
            hot.setVisibility(View.VISIBLE);
        }
        else
        {
            hot.setVisibility(View.GONE);
        }
        // Both branches set the mark and the background, so a recycled row does not keep the
        // previous item's selection look.
        if (item.isSelect) {
            sign.setImageResource(R.drawable.quick_turn_select_yes);
            helper.itemView.setBackgroundColor(Color.parseColor("#e5f1fe"));
        } else {
            sign.setImageResource(R.drawable.quick_turn_select_no);
            helper.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item,helper.getLayoutPosition());
            }
        });

        helper.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onTouchStateChanged(false);
                return false;
            }
        });
    }

    private QuickTurnListener listener;

    public void setListener(QuickTurnListener listener) {
        this.listener = listener;
    }

    public interface QuickTurnListener {
        void onItemClick(QuickTurnApplicationBean bean,int position);
        void onTouchStateChanged(boolean open);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reapplies the AutoSize global density just before the parent inflates the layout, so the
        // new row is sized with the adapted density.
        AutoSize.autoConvertDensityOfGlobal(activity);
        return super.onCreateViewHolder(parent, viewType);
    }
}
