/*
 * Opens the host ranking screen: onCreate sets the layout, then replaces fragment_content with
 * HostRankFragment.getInstance().
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tordabex.home.fragments.HostRankFragment;
import com.loadodo.tkhelper.R;

public class HomeTheHostActivity extends AppCompatActivity {

    public static void start(Activity context){
        Intent intent = new Intent(context , HomeTheHostActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_host_layout);

        // The transaction comes after setContentView, because fragment_content is created by that
        // layout.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_content ,HostRankFragment.getInstance());
        transaction.commit();

    }
}
