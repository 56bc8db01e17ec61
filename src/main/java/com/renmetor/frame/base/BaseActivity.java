/*
 * Base activity that reports resume and pause to StatisticsUtils, wires an optional back button to
 * finish(), and offers helpers to read and set a toolbar title and to apply ImmersionBar styling.
 * Each helper looks up its view by id on every call, so it only works once the subclass has set a
 * layout containing those ids.
 */
package com.renmetor.frame.base;

import android.view.View;
import android.widget.TextView;

import com.renmetor.frame.R;
import com.renmetor.frame.utils.StatisticsUtils;
import com.blankj.utilcode.util.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseActivity extends RxAppCompatActivity {

    protected TextView tvTitle;

    /**
     * 进入时统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.INSTANCE.onResume(this);
    }

    /**
     * 暂停时统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.INSTANCE.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        View btnBack = findViewById(R.id.btnBack);
        if (btnBack != null) {
            // Runs on every onStart and replaces the listener each time; layouts without btnBack
            // are skipped because findViewById returns null.
            btnBack.setOnClickListener(view -> finish());
        }
    }

    /**
     * 设置toolbar的title, 需要先setContentView获得toolbar 控件
     *
     * @param title
     */
    public String getToolBarTitle() {
        TextView titleView = findViewById(R.id.tvTitle);
        // Returns null, not an empty string, when the layout has no tvTitle.
        return titleView == null ? null : titleView.getText().toString();
    }

    public void setToolBarTitle(String title) {
        TextView titleView = findViewById(R.id.tvTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public TextView getTitleText(){
        return findViewById(R.id.tvTitle);
    }

    public TextView getRightText(){
        return findViewById(R.id.tvRight);
    }

    public void initToolbarStatus(){
        initImmersionBar(findViewById(R.id.toolbar));
    }

    protected int getStatusBarColor(){
        // Returns a color resource id, not a resolved color value; subclasses override this to
        // change it.
        return R.color.colorPrimary;
    }

    protected int getNavigationBarColor(){
        return R.color.colorPrimary;
    }

    protected void initImmersionBar(View view) {
        try {
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(view)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
        } catch (Exception exception) {
            // Any failure while styling the bars is only logged, so the activity keeps running
            // without the immersive styling.
            LogUtils.d(exception.toString());
        }
    }
}
