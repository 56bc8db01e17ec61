/*
 * Lists products in four tabs, with a filter button that opens a bottom dialog of nations. The
 * starting tab comes from the currentTab extra, which defaults to 1. If a visitor selects the
 * first tab, login is launched with request code 1. onActivityResult then either reloads that tab
 * after a successful login or moves the pager back to the last tab the visitor was allowed to stay
 * on. The nation list is fetched once at startup and handed to the dialog.
 */
package com.ralrenia.cache.ui.page.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.renmetor.frame.base.BaseActivity;
import com.renmetor.frame.utils.RxHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.FragmentPagerAdapterList;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.bean.Nation;
import com.ralrenia.cache.common.ActivityHelper;
import com.ralrenia.cache.dialog.BottomSelectDialog;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.ralrenia.cache.ui.fragment.ProductListFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity {
    /**
     * These values are passed to ProductListFragment.instance as the list type for each page.
     */
    public final static int MY_SUBSCRIBE = 0;//我的订阅
    public final static int POPULAR_VIDEOS = 1;//热门视频
    public final static int MOST_VIDEOS = 2;//最多视频
    private static final int RECENT_CREATE = 3;//最新创建
    private final List<ProductListFragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();
    private FragmentPagerAdapterList adapter;
    private BottomSelectDialog dialog;
    private ViewPager viewPager;
    /**
     * lastPosition is the most recent page the user was allowed to stay on. A cancelled login
     * sends the pager back to it.
     */
    private int lastPosition = 1;
    private int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        currentTab = getIntent().getIntExtra("currentTab", 1);
        lastPosition = currentTab;
        initView();
    }

    private void initView() {
        initToolbarStatus();
        setToolBarTitle(getString(R.string.product_list));
        TextView tvRight = findViewById(com.mm.momo2.R.id.tvRight);
        viewPager = findViewById(com.mm.momo2.R.id.viewPager);
        SlidingTabLayout tabs = findViewById(com.mm.momo2.R.id.tabs);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.video_count);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is first
        // sized to its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvRight.setCompoundDrawables(drawable, null, null, null);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(ContextCompat.getColor(this, R.color.colorBlackText));
        tvRight.setText(getString(R.string.filter));
        // Titles and fragments are paired by index. my_subscribe goes with MY_SUBSCRIBE, and the
        // next three titles go with RECENT_CREATE, MOST_VIDEOS and POPULAR_VIDEOS in that order.
        titleList.add(getString(R.string.my_subscribe));
        titleList.add(getString(R.string.new_collect));
        titleList.add(getString(R.string.most_opus));
        titleList.add(getString(R.string.most_popular));
        fragmentList.add(ProductListFragment.instance(MY_SUBSCRIBE));
        fragmentList.add(ProductListFragment.instance(RECENT_CREATE));
        fragmentList.add(ProductListFragment.instance(MOST_VIDEOS));
        fragmentList.add(ProductListFragment.instance(POPULAR_VIDEOS));

        adapter = new FragmentPagerAdapterList(getSupportFragmentManager(), fragmentList, titleList);
        // With four pages, a limit of 4 keeps every fragment in memory while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        // The starting tab is selected before the page listener is added below. So this initial
        // selection never runs the visitor login check, even when currentTab is 0.
        tabs.setCurrentTab(currentTab);
        // The dialog must exist before getNationList is called, because its success callback fills
        // the dialog.
        dialog = new BottomSelectDialog(this);
        getNationList();
        tvRight.setOnClickListener(view -> dialog.show());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A visitor who opens page 0 is sent to login, and lastPosition is not updated.
                // Any other page is recorded as the new lastPosition.
                if (position == 0 && PlayerApplication.appContext.isVisitor()) {
                    ActivityHelper.jumpLoginActivity(ProductListActivity.this, 1);
                } else {
                    lastPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, a visitor swipes from tab 2 to tab 0 and logs in, so page 0 reloads its
        // data. If the visitor backs out instead, the result is not RESULT_OK and the pager
        // returns to tab 2. Any other request code also resets the pager to lastPosition.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ((ProductListFragment) adapter.getItem(0)).requestData();
        } else {
            viewPager.setCurrentItem(lastPosition);
        }
    }

    /**
     * 国家列表
     */
    private void getNationList() {
        RetrofitFactory.getInstance().nationList(2)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<Nation>>(this, false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<Nation> listEntity) {
                        List<Nation> list = listEntity.getList();
                        // An empty list leaves the dialog unchanged. Otherwise the first nation is
                        // marked as checked, so it is the default choice.
                        if (!list.isEmpty()) {
                            list.get(0).setCheck(true);
                            dialog.setNationList(list);
                        }
                    }
                });
    }
}
