/*
 * An empty activity with no members beyond those of AppCompatActivity.
 */
package com.lorvoza.dussehraphotoframes2018.activities;

import android.support.v7.app.AppCompatActivity;

public class Frames_Activity extends AppCompatActivity
{
}
