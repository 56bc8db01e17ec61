/*
 * Shows a centred dialog with a QR image and a contact number for manual recharge through one of
 * two channels from a RechargeMoney item. A type of 0 selects the item's weixin fields, and any
 * other value selects the qq fields. onActivityCreated restores the item and type from the
 * arguments, binds the views, wires the close and copy buttons and then calls setData to fill
 * them. The copy button copies whatever number setData placed in tvNum.
 */
package com.ralrenia.cache.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renmetor.frame.common.Glides;
import com.renmetor.frame.dialog.AbsDialogFragment;
import com.renmetor.frame.utils.StringUtil;
import com.renmetor.frame.utils.ViewUtils;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.RechargeMoney;
import com.ralrenia.cache.bean.SheetFolder;

public class ManualRechargeDialog extends AbsDialogFragment {

    private Activity mContext;
    private RechargeMoney item;
    private int type;
    private ImageView ivQr;
    private TextView tvCopyTips, tvNumPlus, tvNum;

    public ManualRechargeDialog() {
    }

    /**
     * The item and type are kept in the arguments, so a recreated dialog gets them back.
     */
    public ManualRechargeDialog(Activity mContext, RechargeMoney item, int type) {
        // Only a convenience for the first showing; onActivityCreated replaces it with
        // getActivity(), since a recreated fragment loses constructor fields.
        this.mContext = mContext;
        Bundle args = new Bundle();
        // Stored as Serializable so the item comes back with the arguments after recreation.
        args.putSerializable("item", item);
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.friend_dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_manual_recharge;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams params = window.getAttributes();
        // Screen width minus 100 px, so a 1080 px wide screen gives 980 px; height leaves 180 dp
        // of the screen free.
        params.width = outMetrics.widthPixels - 100;
        params.height = outMetrics.heightPixels - ViewUtils.dp2px(mContext, 180);
        params.gravity |= Gravity.CENTER;
        window.setAttributes(params);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        super.onActivityCreated(savedInstanceState);
        // Read after super so the views that setData fills can be found below.
        item = (RechargeMoney) getArguments().getSerializable("item");
        type = getArguments().getInt("type");
        ivQr = findViewById(R.id.iv_qr);
        tvCopyTips=findViewById(R.id.tv_copy_tips);
        tvNumPlus=findViewById(R.id.tv_number_plus);
        tvNum=findViewById(R.id.tv_number);
        Button btndCopy=findViewById(R.id.btn_copy);
        ImageView ivClose = findViewById(com.mm.momo2.R.id.iv_close);
        ivClose.setOnClickListener(view -> dismiss());
        btndCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the number currently shown, so it matches the channel setData chose.
                StringUtil.copyFaq(tvNum.getText().toString(),mContext);
            }
        });
        setData(item, type);
    }

    private DisMissCallback callback;

    public void setOnDisMissCallback(DisMissCallback cb) {
        this.callback = cb;
    }

    /**
     * The views must already be bound, so calling this before onActivityCreated has run would hit
     * null views; item must not be null.
     */
    public void setData(RechargeMoney item, int type) {
        // Only 0 selects the weixin fields; every other type, such as 1 or -1, falls to the qq
        // fields.
        if (type == 0) {
            Glides.loadImage(ivQr, item.getWeixin_qrcode());
            // The shared copy_tips format string gets the channel's display name as its argument.
            tvCopyTips.setText(getString(R.string.copy_tips,getString(R.string.wx)));
            tvNumPlus.setText(R.string.wx_plus);
            tvNum.setText(item.getWeixin());
        } else {
            Glides.loadImage(ivQr, item.getQq_qrcode());
            tvCopyTips.setText(getString(R.string.copy_tips,getString(R.string.qq)));
            tvNumPlus.setText(R.string.qq_plus);
            tvNum.setText(item.getQq());
        }
    }

    public interface DisMissCallback {
        void onDismiss(SheetFolder folder);
    }

}
