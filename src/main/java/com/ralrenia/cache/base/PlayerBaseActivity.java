/*
 * Abstract BaseActivity subclass that adds no behaviour; its onCreate only calls the superclass.
 */
package com.ralrenia.cache.base;

import android.os.Bundle;

import com.renmetor.frame.base.BaseActivity;

public abstract class PlayerBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
