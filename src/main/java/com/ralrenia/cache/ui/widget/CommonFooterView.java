/*
 * Builds a list footer and attaches it either to the RecyclerView's adapter or inside this layout.
 * Only the four-argument constructor runs init, after storing the list, the refresh layout and an
 * optional scroll view that init reads. Lists with fewer than two items get the footer with its
 * scroll-to-top label hidden, placed in the adapter. Longer lists get a label that scrolls to the
 * top, a top padding sized from the refresh layout's height, and a centered image view, both
 * placed in this view.
 */
package com.ralrenia.cache.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.utils.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonFooterView extends RelativeLayout {

    private RecyclerView recyclerView;
    private SmartRefreshLayout mRefresh;
    private NestedScrollView scrollView;

    public CommonFooterView(Context context, RecyclerView recyclerView, SmartRefreshLayout mRefresh, NestedScrollView scrollView) {
        this(context,null);
        this.recyclerView = recyclerView;
        this.mRefresh = mRefresh;
        this.scrollView = scrollView;
        init(context);
    }

    public CommonFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        View footerView = LayoutInflater.from(context).inflate(R.layout.layout_footer, null);

        TextView clickUpView = footerView.findViewById(R.id.click_up);

        // With no adapter set nothing is built and this view stays empty.
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        if (adapter == null)
            return;

        // The short-list footer goes into the adapter, not into this view.
        if (adapter.getItemCount() < 2) {
            clickUpView.setVisibility(View.GONE);
            adapter.addFooterView(footerView);
            return;
        }

        clickUpView.setOnClickListener(v -> {
            // When a scroll view is given it is scrolled to the top instead of the list.
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_UP);
                return;
            }
            recyclerView.smoothScrollToPosition(0);

        });

        View flFooter = footerView.findViewById(R.id.fl_footer);
        // Padding is the refresh height minus the first item's cstl height minus 60dp, e.g. 1800 −
        // 400 − 180 (60dp at density 3) = 1220 px; an item without cstl leaves the padding unset.
        if (recyclerView.getChildAt(0) != null) {
            View cstlView = recyclerView.getChildAt(0).findViewById(R.id.cstl);
            if (cstlView != null) {
                flFooter.setPadding(0, mRefresh.getHeight() - cstlView.getHeight() - ViewUtils.dp2px(context, 60), 0, 0);
            }
        } else {
            // With no item laid out a fixed 600 px offset and 40 px bottom padding are used.
            flFooter.setPadding(0, mRefresh.getHeight() - 600, 0, 40);
        }

        ImageView imageView = new ImageView(context);
        List gifList = new ArrayList<>();
        if (PlayerApplication.appContext.getTipsData() != null && PlayerApplication.appContext.getTipsData().getGif() != null) {
            gifList.addAll(PlayerApplication.appContext.getTipsData().getGif());
        }

        addView(imageView);
        // Adding the view first gives it RelativeLayout params, which can then be cast and
        // changed.
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.width = ViewUtils.dp2px(context, 400);
        layoutParams.height = ViewUtils.dp2px(context, 200);

        // The image sits 80dp down under a scroll view, 50dp otherwise.
        if (scrollView == null){
            layoutParams.topMargin = ViewUtils.dp2px(context, 50);
        }else {
            layoutParams.topMargin = ViewUtils.dp2px(context, 80);
        }

        imageView.setLayoutParams(layoutParams);
        // Added after the image, so it is drawn over it where they overlap.
        addView(footerView);
    }
}
