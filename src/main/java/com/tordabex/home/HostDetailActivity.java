/*
 * Displays one host's profile, passed in as a Serializable HostInfoBean. start puts the bean under
 * "HOST_INFO_BEAN", onCreate reads it back under the same key, and bindData looks up the views and
 * fills them. The activity registers with ActivityTracker in onCreate and unregisters in
 * onDestroy.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.tools.ActivityTracker;
import com.tordabex.home.Utils.DateFormatUtil;
import com.tordabex.home.Utils.NumberFormatUtils;
import com.tordabex.home.bean.HostInfoBean;
import com.bumptech.glide.Glide;
import com.loadodo.tkhelper.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HostDetailActivity extends AppCompatActivity {

    private TextView followingText;
    private TextView allVideoCountText;
    private TextView locationText;
    private CircleImageView avatarView;
    private TextView followersText;
    private TextView nameText;
    private TextView heartCountText;
    private TextView joinTimeText;
    private TextView introductionText;
    private HostInfoBean hostInfo;


    /**
     * A null context returns quietly; the extra key must match the one onCreate reads.
     */
    public static void start(Context context , HostInfoBean hostInfo){
        if(context == null)return;
        Intent intent = new Intent(context , HostDetailActivity.class);
        intent.putExtra("HOST_INFO_BEAN" , hostInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);
        setContentView(R.layout.activity_host_detail);
        // bindData must follow setContentView, because it calls findViewById.
        hostInfo = (HostInfoBean) getIntent().getSerializableExtra("HOST_INFO_BEAN");
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The views are looked up here rather than in onCreate, so this method must only run after the
     * layout is set.
     */
    private void bindData(){
        nameText = findViewById(R.id.name_tv);
        joinTimeText  = findViewById(R.id.join_tk_time_tv);
        locationText  = findViewById(R.id.location_tv);
        introductionText  = findViewById(R.id.introduction_detail_tv);
        avatarView  = findViewById(R.id.head_iv);
        followersText  = findViewById(R.id.followers_num_tv);
        followingText  = findViewById(R.id.following_num_tv);
        heartCountText  = findViewById(R.id.heartCount_tv);
        allVideoCountText  = findViewById(R.id.allVideoCount_tv);

        nameText.setText(hostInfo.getNickname());
        // createTime is divided by 1000 and joined to an empty string, so formatTimestamp receives
        // the quotient as a string and formats it as yyyy-MM-dd.
        joinTimeText.setText("加入Tik Tok时间：" + DateFormatUtil.formatTimestamp(hostInfo.getCreateTime() / 1000 + "" ,"yyyy-MM-dd"));
        // An empty or null region or signature shows a fixed placeholder instead.
        locationText.setText(TextUtils.isEmpty(hostInfo.getRegionName()) ? "暂无" : hostInfo.getRegionName());
        introductionText.setText(TextUtils.isEmpty(hostInfo.getSignature()) ? "暂无" : hostInfo.getSignature());
        Glide.with(this).load(hostInfo.getAvatarUrl()).into(avatarView);
        // All four counts go through NumberFormatUtils.format, so they share one display style.
        followersText.setText(NumberFormatUtils.format(hostInfo.getFollowers()));
        followingText.setText(NumberFormatUtils.format(hostInfo.getFollowing()));
        heartCountText.setText(NumberFormatUtils.format(hostInfo.getHeartCount()));
        allVideoCountText.setText(NumberFormatUtils.format(hostInfo.getAllVideoCount()));
    }
}
