package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tordabex.home.fragments.FileFragment;
import com.bun.miitmdid.R;

public class HomeFileActivity extends AppCompatActivity {

    /**
     * replace leaves only one fragment in the container, even when onCreate runs again after
     * recreation.
     */
    private void setupFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // R.id.content comes from com.bun.miitmdid.R, not the app's R, and must still name a view
        // in activity_home_file.
        transaction.replace(R.id.content, FileFragment.newInstance());
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.loadodo.tkhelper.R.layout.activity_home_file);
        setupFragment();
    }

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity , HomeFileActivity.class));
    }
}
