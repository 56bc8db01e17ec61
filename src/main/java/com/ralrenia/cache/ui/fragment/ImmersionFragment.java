package com.ralrenia.cache.ui.fragment;

import com.renmetor.frame.base.BaseFragment;

/**
 * Fragment told when it becomes visible to the user or stops being so: onVisible / onInvisible
 * follow resume/pause, the pager's user-visible hint and show/hide.
 */
public class ImmersionFragment extends BaseFragment {

    private boolean shown;

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @SuppressWarnings("deprecation")
    private void updateVisibility() {
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden();
        if (visible == shown) return;
        shown = visible;
        if (visible) onVisible();
        else onInvisible();
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }
}
