/*
 * Shows search results with a cover, a title and a score, taking the first non-empty of several
 * fields for both the image and the title. Relative image paths are completed from the static
 * preFix. Every instance shares preFix, and it changes as rows bind, so how a relative path
 * resolves depends on which absolute URLs were bound before it.
 */
package com.ralrenia.cache.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renmetor.frame.common.Glides;
import com.renmetor.frame.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.bean.SearchMv;
import com.mm.momo2.R;

import java.util.List;

/**
 * 搜索结果适配器
 */
public class SearchMoviesAdapter extends BaseQuickAdapter<SearchMv, BaseViewHolder> {

    /**
     * This field is static and mutable: one value is shared across all instances and all searches,
     * and convert updates it.
     */
    static String preFix = "";

    public SearchMoviesAdapter(int layoutResId, @Nullable List<SearchMv> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchMv item) {
        ImageView iv = helper.getView(R.id.iv_cover);
        TextView textView = helper.getView(com.ralrenia.cache.R.id.tv_mv_title);
        helper.setText(com.ralrenia.cache.R.id.tvNum, item.getScore());

        // When all three image fields are empty, url is "". That contains no "http", so it ends up
        // as just the saved prefix.
        String url = getKey(item.getAvatar(), item.getIcon(), item.getCover());
        // An absolute URL containing "com/" saves its part through "com" as the prefix. A relative one gets the last
        // saved prefix, which is empty until an absolute one has been bound.
        if (url.contains("http")) {
            if (url.indexOf("com/") >= 0) {
                // The end index is the position of "com/" plus 3, so the saved prefix stops right
                // after "com" and keeps no slash. A relative path is appended to it exactly as it
                // is.
                preFix = url.substring(0, url.indexOf("com/") + 3);
            }
        } else {
            url = preFix + url;
        }
        CommonUtil.tvSetText(getKey(item.getTitle(), item.getUname(), null), textView);
        Glides.loadImage(iv, url);
    }


    /**
     * Checks its arguments in order and returns the first one that is neither null nor empty, or
     * "" when none qualifies. The title lookup passes null as the third value, so it only
     * considers title and uname.
     */
    String getKey(String avatar, String icon, String cover) {
        if (null != avatar && !avatar.isEmpty()) {
            return avatar;
        } else if (null != icon && !icon.isEmpty()) {
            return icon;
        } else if (null != cover && !cover.isEmpty()) {
            return cover;
        }
        return "";
    }


}
