/*
 * An empty activity on BaseActivity that does nothing beyond the base class's onCreate.
 */
package com.renmetor.frame.activity.backup

import android.os.Bundle

import com.renmetor.frame.base.BaseActivity

class Backup2Activity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
