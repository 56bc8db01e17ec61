/*
 * Hosts one ClassifyFragment built from the intent's category id and type. It also sets the
 * toolbar title from that type. On Back, the video player is allowed to leave its full-window mode
 * before the screen closes.
 */
package com.ralrenia.cache.ui.page.main;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.renmetor.frame.base.BaseActivity;
import com.ralrenia.cache.R;
import com.ralrenia.cache.ui.fragment.ClassifyFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class ClassifyActivity extends BaseActivity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_CATEGORY_ID = "category_id";
    public static final String EXTRA_CATEGORY_TYPE = "type_id";
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar));
        initView();
    }

    private void initView() {
        // A missing id and an empty id are both passed to the fragment as an empty string, so the
        // fragment never receives null.
        String id = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        // The type defaults to 0 when the extra is absent. Only types 1, 2 and 3 get a title in
        // the switch below; any other type keeps the default toolbar title.
        type=getIntent().getIntExtra(EXTRA_CATEGORY_TYPE,0);

        findViewById(com.mm.momo2.R.id.btnBack).setOnClickListener(v -> finish());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (TextUtils.isEmpty(id)) {
            transaction.add(R.id.frameLayout, ClassifyFragment.instance("",type));

        } else {
            transaction.add(R.id.frameLayout, ClassifyFragment.instance(id,type));

        }
        transaction.commit();
        switch (type){
            case 1:
                setToolBarTitle("热门视频");
                break;
            case 2:
                setToolBarTitle("最新片源");
                break;
            case 3:
                setToolBarTitle("主编推荐");
                break;
        }


    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it used the Back press to exit a full-window
        // player. Returning early in that case keeps the activity open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }
}
