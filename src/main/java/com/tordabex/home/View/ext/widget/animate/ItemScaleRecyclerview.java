/*
 * Swaps the drawing order of the child at the selected adapter position and the child after it, so
 * the selected item is drawn over both of its neighbours. The child before it is already drawn
 * earlier. selectedPosition stays 0 until setSelectedPosition changes it, and it is matched
 * against the adapter positions of the attached children on every draw.
 */
package com.tordabex.home.View.ext.widget.animate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.home.Utils.LogUtils;

/**
 * 调整绘制顺序，使选中项绘制在相邻项之上
 */
public class ItemScaleRecyclerview extends RecyclerView {
    private int selectedPosition;

    public ItemScaleRecyclerview(@NonNull Context context) {
        super(context);
        this.selectedPosition=0;
        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * i is used both as the drawing step and as a child index, and the two matching children trade
     * slots. Example: with the selected child at index 2 of 5, step 2 draws child 3 and step 3
     * draws child 2. If the selected child is last, or its follower sits at index 0, i comes back
     * unchanged.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        LogUtils.log("childCount :"+childCount+" i:"+i);
        View child=getChildAt(i);
        if(child==null){
            return i;
        }
        int actualPosition=getChildAdapterPosition(child);
        LogUtils.log("abs position:"+actualPosition);
        if(actualPosition==selectedPosition){
            if((i+1)<childCount){
                return i+1;
            }
            return i;
        }
        if(actualPosition==selectedPosition+1){
            if((i-1)>=0){
                return i-1;
            }
            return i;
        }
        return i;
    }

    /**
     * Nothing is invalidated here, so the new order shows on the next draw pass.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ItemScaleRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemScaleRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
