/*
 * Shows one cover image for each recommended product.
 */
package com.ralrenia.cache.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.renmetor.frame.common.Glides;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrenia.cache.bean.Recommend;
import com.mm.momo2.R;

public class HomeProductAdapter extends BaseQuickAdapter<Recommend.Product,BaseViewHolder> {
    public HomeProductAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Recommend.Product item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        // Falls back to the icon when the image is null or empty; otherwise the image is used even
        // if an icon exists.
        if (TextUtils.isEmpty(item.getImage())){
            Glides.loadImage(imageView,item.getIcon());
        }else{
            Glides.loadImage(imageView,item.getImage());
        }

    }
}
