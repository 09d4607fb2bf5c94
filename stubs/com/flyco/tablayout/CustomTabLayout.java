// Stand-in for CustomTabLayout, the app's modified copy of Flyco's CommonTabLayout (in no release): icon + title tabs
// switching fragments (served FragmentChangeManager), with setCurrentTab(-1) for none; reads Flyco's tl_text*/tl_icon*.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.FragmentChangeManager;

import java.util.ArrayList;

public class CustomTabLayout extends LinearLayout {
    private final int textSelectColor;
    private final int textUnselectColor;
    private final float textSize;
    private final int iconWidth;
    private final int iconHeight;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private FragmentChangeManager fragmentChangeManager;
    private OnTabSelectListener listener;
    private int currentTab = -1;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout);
        textSelectColor = a.getColor(R.styleable.CommonTabLayout_tl_textSelectColor, 0xFFFFFFFF);
        textUnselectColor = a.getColor(R.styleable.CommonTabLayout_tl_textUnselectColor, 0xAAFFFFFF);
        textSize = a.getDimension(R.styleable.CommonTabLayout_tl_textsize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        iconWidth = (int) a.getDimension(R.styleable.CommonTabLayout_tl_iconWidth, 0);
        iconHeight = (int) a.getDimension(R.styleable.CommonTabLayout_tl_iconHeight, 0);
        a.recycle();
    }

    public void setTabData(ArrayList<CustomTabEntity> entities, FragmentActivity activity, int containerViewId,
                  ArrayList<Fragment> fragments) {
        fragmentChangeManager = new FragmentChangeManager(activity.getSupportFragmentManager(), containerViewId, fragments);
        tabEntities = entities;
        removeAllViews();
        for (int i = 0; i < entities.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(iconWidth > 0 ? iconWidth : LayoutParams.WRAP_CONTENT,
                    iconHeight > 0 ? iconHeight : LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(getContext());
            title.setText(entities.get(i).getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.addView(title);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = 0;
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Selects a tab and shows its fragment; -1 leaves no tab selected and the fragments as they are. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
        showTabFragment(currentTab);
    }

    /** Shows the fragment of the given tab again (the container may have been hidden meanwhile). */
    public void showTabFragment(int tab) {
        if (fragmentChangeManager != null && tab >= 0 && tab < tabEntities.size()) {
            fragmentChangeManager.setFragments(tab);
        }
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? textSelectColor : textUnselectColor);
        }
    }
}
