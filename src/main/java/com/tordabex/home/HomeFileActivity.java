/*
 * Hosts a single FileFragment screen: onCreate sets the layout and then replaces the R.id.content
 * container with a new FileFragment instance, and start lets other activities open it.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tordabex.home.fragments.FileFragment;
import com.loadodo.tkhelper.R;

public class HomeFileActivity extends AppCompatActivity {

    /**
     * Must run after setContentView, because the container it replaces is created by that layout.
     */
    private void setupFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content, FileFragment.newInstance());
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_file);
        setupFragment();
    }

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity , HomeFileActivity.class));
    }
}
