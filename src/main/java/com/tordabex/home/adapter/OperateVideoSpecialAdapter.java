/*
 * Shows video-topic rows with an image and a title. A tap from a user whose VIP status is not 1
 * first records a TalkingData event through EventLogger, then every tap goes to
 * VideoSpecialClickListener, so the listener still decides the outcome for non-members.
 * setListener must be called before any tap.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.AssistantApp;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.bean.VideoSpecialBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class OperateVideoSpecialAdapter extends BaseQuickAdapter<VideoSpecialBean, BaseViewHolder> {

    public OperateVideoSpecialAdapter() {
        super(R.layout.operate_special_video_item);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, VideoSpecialBean video) {
        ImageView specialIcon = baseViewHolder.getView(R.id.special_icon);
        TextView specialTitle = baseViewHolder.getView(R.id.special_title);

        Glide.with(mContext).load(video.getImageUrl()).into(specialIcon);
        specialTitle.setText(video.getTitle());

        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the event name and the label include the topic title, so each topic is
                // counted separately. VIP users (status 1) are not reported.
                if (TkConfigUtils.getVipStatus() != 1) {
                    EventLogger.reportTalkingDataEvent(AssistantApp.getApp(), "视频专题" + video.getTitle(), "非会员用户点击视频案例中的" + video.getTitle() + "专题");
                }

                // Runs for members and non-members alike, after any event has been logged.
                listener.onVideoSpecialClick(video);
            }
        });

    }


    public interface VideoSpecialClickListener {
        void onVideoSpecialClick(VideoSpecialBean special);
    }

    private VideoSpecialClickListener listener;

    public void setListener(VideoSpecialClickListener listener) {
        this.listener = listener;
    }
}
