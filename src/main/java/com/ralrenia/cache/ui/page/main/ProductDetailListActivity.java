/*
 * Shows one product's videos in three swipeable tabs, with a subscribe toggle button in the
 * toolbar. onCreate reads the id, name, subscription flag and video count from the intent extras,
 * and then initView builds the tabs and the button. Tapping the button sends a follow request. On
 * success, the local isSub flag flips, the button is restyled and a ProductFollowEvent is posted
 * so other screens can update their lists.
 */
package com.ralrenia.cache.ui.page.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renmetor.frame.base.BaseActivity;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.ToastUtil;
import com.renmetor.frame.utils.ViewUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.FragmentPagerAdapterMutableList;
import com.ralrenia.cache.bean.ProductFollowEvent;
import com.ralrenia.cache.common.ActivityHelper;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.ralrenia.cache.ui.fragment.ProductDetailListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 产品下到视频列表(三个列表)
 */
public class ProductDetailListActivity extends BaseActivity implements View.OnClickListener {

    public final static int TYPE_VIEWEST = 1;
    public final static int TYPE_NEWEST = 2;
    public final static int TYPE_LIKEST = 3;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private String id, name;
    /**
     * isSub is 1 when the user is subscribed and 0 otherwise. After startup, only the success
     * callback in addSubscribe changes it.
     */
    private int isSub, productNum;
    private TextView rightTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        initToolbarStatus();
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        name = bundle.getString("name");
        // getInt returns 0 for a missing key. So an absent isSub shows the unsubscribed state, and
        // an absent productNum shows 0 in the title.
        isSub = bundle.getInt("isSub");
        productNum = bundle.getInt("productNum");
        initView();
    }

    private void initView() {
        ViewPager viewPager = findViewById(com.mm.momo2.R.id.viewPager);
        SlidingTabLayout tabs = findViewById(com.mm.momo2.R.id.tabs);
        rightTv = getRightText();
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        setSubscribeStatus(isSub == 1);
        rightTv.setOnClickListener(this);
        ViewGroup.LayoutParams lp = rightTv.getLayoutParams();
        lp.height = ViewUtils.dp2px(this, 30);
        lp.width = ViewUtils.dp2px(this, 68);
        rightTv.setLayoutParams(lp);
        // Fragments and titles are matched by list index. TYPE_NEWEST pairs with recent_publish,
        // TYPE_VIEWEST with most_play and TYPE_LIKEST with most_discuss, so reordering one list
        // without the other mislabels the tabs.
        fragmentList.add(ProductDetailListFragment.instance(id, TYPE_NEWEST));
        fragmentList.add(ProductDetailListFragment.instance(id, TYPE_VIEWEST));
        fragmentList.add(ProductDetailListFragment.instance(id, TYPE_LIKEST));
        titleList.add(getString(R.string.recent_publish));
        titleList.add(getString(R.string.most_play));
        titleList.add(getString(R.string.most_discuss));
        // The title is the product name followed by the product_detail_title format string, with
        // productNum filled in (for example, a count of 12).
        setToolBarTitle(name + getString(R.string.product_detail_title, productNum));

        viewPager.setAdapter(new FragmentPagerAdapterMutableList(getSupportFragmentManager(), fragmentList, titleList));
        // A limit of 4 is above the three pages, so every fragment stays alive and keeps its
        // loaded list while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        tabs.setViewPager(viewPager);

    }

    /**
     * True gives a gray background with the has_subscribe text. False restores the selectable
     * button style with the subscribe text.
     */
    private void setSubscribeStatus(boolean isFollow) {
        if (isFollow) {
            rightTv.setBackgroundResource(R.drawable.normal_btn_gray);
            rightTv.setText(R.string.has_subscribe);
        } else {
            rightTv.setBackgroundResource(R.drawable.normal_btn_selector);
            rightTv.setText(R.string.subscribe);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.mm.momo2.R.id.tvRight) {
            addSubscribe();
        }
    }

    private void addSubscribe() {
        // Visitors are sent to login, and no follow request is made.
        if (PlayerApplication.appContext.isVisitor()) {
            ActivityHelper.jumpLoginActivity(this);
            return;
        }


        // The same followProduct call is used for both subscribing and unsubscribing. The callback
        // decides which one happened from the value of isSub before it is flipped.
        RetrofitFactory.getInstance().followProduct(id).compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onHandleSuccess(Object mProduct) {
                        // For example, isSub 0 becomes 1 with the gray subscribed style and a
                        // subscribe toast. isSub 1 becomes 0 with the subscribe style and a cancel
                        // toast.
                        if (isSub == 0) {
                            setSubscribeStatus(true);
                            ToastUtil.show(ProductDetailListActivity.this, ProductDetailListActivity.this.getString(R.string.product_subscribe));
                            isSub = 1;
                        } else {
                            setSubscribeStatus(false);
                            ToastUtil.show(ProductDetailListActivity.this, ProductDetailListActivity.this.getString(R.string.cancel_product_subscribe));
                            isSub = 0;
                        }
                        //发送通知刷新列表页
                        EventBus.getDefault().post(new ProductFollowEvent(id, isSub, ProductDetailListActivity.class.getName()));
                    }
                });
    }
}
