/*
 * Base fragment that keeps the attaching activity and reports page start, pause and page end to
 * StatisticsUtils, using the fragment's simple class name as the page name.
 */
package com.renmetor.frame.base;

import android.app.Activity;
import android.view.View;

import com.renmetor.frame.R;
import com.renmetor.frame.utils.StatisticsUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseFragment extends RxFragment {


    public Activity mActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // A null activity leaves any earlier value in place.
            mActivity = activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        StatisticsUtils.INSTANCE.onPageStart(requireContext(), getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.INSTANCE.onPause(requireContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same name as onPageStart, so each start pairs with this end; requireContext
        // throws if the fragment is detached.
        StatisticsUtils.INSTANCE.onPageEnd(requireContext(), getClass().getSimpleName());
    }

    protected void initImmersionBar(View view) {
        // Unlike BaseActivity's version, failures here are not caught.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_translate)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .titleBar(view)
                .init();
    }
}
