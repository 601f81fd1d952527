/*
 * Shared base for activities; it adds nothing to AppCompatActivity.
 */
package com.garmerel.androidbase.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity
{
}
