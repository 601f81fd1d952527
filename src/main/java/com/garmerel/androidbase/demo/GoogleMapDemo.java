/*
 * Activity that takes all its behavior from BaseActivity and adds nothing.
 */
package com.garmerel.androidbase.demo;

import com.garmerel.androidbase.activity.BaseActivity;

public class GoogleMapDemo extends BaseActivity
{
}
