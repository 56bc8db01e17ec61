/*
 * Hosts three HistoryListFragment pages with types 1, 2 and 3 under a sliding tab bar, one page
 * per tab. The edit, select-all and clear controls never touch history data here; each posts a
 * HistoryEvent whose type is the current page index plus one and whose opera code names the
 * action: 1 select all, 2 unselect all, 3 delete, 4 page switch, 5 enter edit, 6 leave edit.
 * hideEditBtn and showEditBtn are public entry points that change the edit button only when the
 * given type matches the visible page.
 */
package com.ralrenia.cache.ui.page.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renmetor.frame.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.ralrenia.cache.R;
import com.ralrenia.cache.common.HistoryEvent;
import com.ralrenia.cache.ui.fragment.HistoryListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTx_edit;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewpager;
    private View mFavor_bottom_root_l;
    private CheckBox mFavor_all_t;
    private TextView mFavor_clear_t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);
        initToolbarStatus();
        setToolBarTitle(getString(R.string.my_brose));
        initView();
        initEventListener();

    }

    private void initView() {
        // The edit button is the base toolbar's right-hand text view, and it is shown from the
        // start.
        mTx_edit = getRightText();
        mTx_edit.setVisibility(View.VISIBLE);
        //编辑
        mTx_edit.setText(getResources().getString(R.string.edit));
        mTabLayout = (SlidingTabLayout) findViewById(com.mm.momo2.R.id.tabLayout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        //底部操作根布局
        mFavor_bottom_root_l = findViewById(R.id.favor_bottom_root_l);
        //全选
        mFavor_all_t = (CheckBox) findViewById(com.mm.momo2.R.id.favor_all_t);
        //清空
        mFavor_clear_t = findViewById(com.mm.momo2.R.id.favor_clear_t);
        initViewPager();
    }

    private void initViewPager() {
        mViewpager.setAdapter(new ViewAdapter(getSupportFragmentManager()));
        // Tab titles are assigned by position, so indexes 0, 1 and 2 line up with fragment types
        // 1, 2 and 3.
        mTabLayout.setViewPager(mViewpager, new String[]{"今日", "七日", "更早"});
        // A limit of 3 is more than the two neighbours that three pages can have, so every
        // fragment stays alive while switching tabs.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every page change leaves edit mode for the newly selected page.
                resetPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void resetPage(int position) {
        // Hides the bottom bar and restores the edit label, then posts opera 4 with type position
        // + 1; for example, selecting the second tab (position 1) posts type 2.
        mFavor_bottom_root_l.setVisibility(View.GONE);
        mTx_edit.setText(getResources().getString(R.string.edit));
        HistoryEvent historyEvent = new HistoryEvent();
        historyEvent.setType(position + 1);
        historyEvent.setOpera(4);
        EventBus.getDefault().post(historyEvent);
    }

    private void initEventListener() {
        mTx_edit.setOnClickListener(this);
        mFavor_all_t.setOnClickListener(this);
        mFavor_clear_t.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.mm.momo2.R.id.tvRight) {
            //切换显示
            if (mTx_edit.getText().equals(getResources().getString(R.string.edit))) {
                mFavor_bottom_root_l.setVisibility(View.VISIBLE);
                mTx_edit.setText(getResources().getString(R.string.complete));
                HistoryEvent historyEvent = new HistoryEvent();
                historyEvent.setType(mViewpager.getCurrentItem() + 1);
                historyEvent.setOpera(5);
                // Opera 5 asks the current page to enter edit mode; the else branch posts opera 6
                // to leave it.
                EventBus.getDefault().post(historyEvent);
            } else {
                mFavor_bottom_root_l.setVisibility(View.GONE);
                mTx_edit.setText(getResources().getString(R.string.edit));
                HistoryEvent historyEvent = new HistoryEvent();
                historyEvent.setType(mViewpager.getCurrentItem() + 1);
                historyEvent.setOpera(6);
                EventBus.getDefault().post(historyEvent);
            }
        } else if (id == com.mm.momo2.R.id.favor_all_t) {
            // The CheckBox is already toggled when the click arrives, so isChecked is its new
            // state.
            if (mFavor_all_t.isChecked()) {
                selectedAll();
            } else {
                unSelectAll();
            }
        } else if (id == com.mm.momo2.R.id.favor_clear_t) {
            //清空
            delete();
        }
    }

    private void selectedAll() {
        HistoryEvent historyEvent = new HistoryEvent();
        historyEvent.setType(mViewpager.getCurrentItem() + 1);
        historyEvent.setOpera(1);
        mFavor_all_t.setText("取消全选");
        EventBus.getDefault().post(historyEvent);
    }

    private void unSelectAll() {
        HistoryEvent historyEvent = new HistoryEvent();
        historyEvent.setType(mViewpager.getCurrentItem() + 1);
        mFavor_all_t.setText("全选");
        historyEvent.setOpera(2);
        EventBus.getDefault().post(historyEvent);
    }

    private void delete() {
        HistoryEvent historyEvent = new HistoryEvent();
        historyEvent.setType(mViewpager.getCurrentItem() + 1);
        historyEvent.setOpera(3);
        EventBus.getDefault().post(historyEvent);
    }

    /**
     * Hides the edit button and resets its label only when currentType matches the visible page;
     * for example, hideEditBtn(2) acts on index 1 but not on index 0. The bottom bar is hidden in
     * every case, even for an unmatched type.
     */
    public void hideEditBtn(int currentType) {
        switch (currentType) {
            case 1:
                if (mViewpager.getCurrentItem() == 0) {
                    mTx_edit.setVisibility(View.GONE);
                    mTx_edit.setText(getString(R.string.edit));
                }
                break;
            case 2:
                if (mViewpager.getCurrentItem() == 1) {
                    mTx_edit.setVisibility(View.GONE);
                    mTx_edit.setText(getString(R.string.edit));
                }
                break;
            case 3:
                if (mViewpager.getCurrentItem() == 2) {
                    mTx_edit.setVisibility(View.GONE);
                    mTx_edit.setText(getString(R.string.edit));
                }
                break;
        }
        mFavor_bottom_root_l.setVisibility(View.GONE);
    }

    /**
     * Shows the edit button only when currentType matches the visible page, using the same
     * type-to-index match as hideEditBtn; the label and bottom bar are left unchanged.
     */
    public void showEditBtn(int currentType) {
        switch (currentType) {
            case 1:
                if (mViewpager.getCurrentItem() == 0) {
                    mTx_edit.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (mViewpager.getCurrentItem() == 1) {
                    mTx_edit.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (mViewpager.getCurrentItem() == 2) {
                    mTx_edit.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Creates the three fragments once in its constructor and returns those same instances from
     * getItem; position i holds type i + 1, matching the +1 used in every posted event.
     */
    static class ViewAdapter extends FragmentStatePagerAdapter {

        private List<HistoryListFragment> mList = new ArrayList<>();

        ViewAdapter(FragmentManager fm) {
            super(fm);
            mList.add(HistoryListFragment.instance(1));
            mList.add(HistoryListFragment.instance(2));
            mList.add(HistoryListFragment.instance(3));
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
