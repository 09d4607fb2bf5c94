/*
 * Declares an empty activity that adds nothing to AppCompatActivity.
 */
package com.tordabex.home;

import androidx.appcompat.app.AppCompatActivity;

public class NewPayModeSelectActivity extends AppCompatActivity {
}
