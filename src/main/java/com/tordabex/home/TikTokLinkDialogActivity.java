/*
 * Shows a prompt with a toggleable checkbox. The go button stores the checkbox value under
 * notShowKey, opens TikTokDownloadSingleActivity, finishes TikTokDownloadActivity.instance if it
 * is set, and closes itself.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.home.Utils.ConfigPrefs;
import com.loadodo.tkhelper.R;

public class TikTokLinkDialogActivity extends AppCompatActivity {

    /**
     * Checkbox value; it starts false, is flipped by the agree view, and is stored unchanged when
     * the user continues.
     */
    private boolean agreed = false;
    private TextView goToDownloadBtn;
    private ImageView selectStateIcon;
    /**
     * Preference key under which the checkbox value is written through ConfigPrefs.putBoolean2.
     */
    public static String notShowKey = "not_show_tik_tok_link";

    private void initViews(){
        goToDownloadBtn = findViewById(R.id.go_to_download);
        selectStateIcon = findViewById(R.id.select_state_icon);
        goToDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is written on every tap, so an unchecked box stores false and
                // overwrites an earlier true.
                ConfigPrefs.putBoolean2(TikTokLinkDialogActivity.this,notShowKey,agreed);
                TikTokDownloadSingleActivity.start(TikTokLinkDialogActivity.this);

                // The static instance can be null, in which case there is nothing to finish.
                if(TikTokDownloadActivity.instance!=null){
                    TikTokDownloadActivity.instance.finish();
                }

                finish();
            }
        });

        findViewById(R.id.agree_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agreed){
                    agreed = false;
                    selectStateIcon.setImageResource(R.drawable.add_country_no_select);
                }else{
                    agreed = true;
                    selectStateIcon.setImageResource(R.drawable.add_country_select);
                }

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiktok_link_activity_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
