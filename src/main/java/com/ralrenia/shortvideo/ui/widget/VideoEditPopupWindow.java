/*
 * Popup menu offering top, delete and edit actions. It is a quarter of the screen wide and drops
 * below an anchor view. The constructor chooses which items are visible, and the top label, from
 * status and isTop. Each click is forwarded to the listener, and the popup itself is not
 * dismissed.
 */
package com.ralrenia.shortvideo.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrenia.shortvideo.R;

public class VideoEditPopupWindow extends PopupWindow{
    private int mPosition;
    private View contentView;
    private OnListItemClickListener onItemClickListener;
    public VideoEditPopupWindow(final Context context, int isTop, int status, OnListItemClickListener onItemClickListener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root layout params are ignored; the window size is set
        // below instead.
        contentView = inflater.inflate(R.layout.edit_popup_dialog, null);
        int screenWidth = ScreenUtils.getScreenWidth();

        this.setContentView(contentView);
        // For example, a 1080-pixel-wide screen gives a 270-pixel popup.
        this.setWidth(screenWidth / 4);//设置宽度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置大小
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);//设置弹出窗体可点击
        this.setBackgroundDrawable(dw);//设置触摸弹出窗体以外的地方可取消弹出窗体
        this.setAnimationStyle(android.R.style.Animation_Dialog);//设置进入退出的动画，这里使用的是系统的一个Dialog进出动画
        //接口监听器
        this.onItemClickListener = onItemClickListener;
        TextView topView = contentView.findViewById(R.id.tvTop);
        TextView deleteView = contentView.findViewById(R.id.tvDelete);
        TextView editView = contentView.findViewById(R.id.tvEdit);
        // Delete shows only for status 0, 1 or 2; status 3, for example, hides it.
        if (status ==0||status==1||status==2){
            deleteView.setVisibility(View.VISIBLE);
        }else deleteView.setVisibility(View.GONE);
        // An isTop of 1 gives the cancel label; any other value gives the set-top label.
        if (isTop==1){
            topView.setText(R.string.cancel_publish_top);
        }else topView.setText(R.string.publish_top);
        // A nonzero status shows top and a zero status shows edit; the other item keeps the
        // visibility set in the layout.
        if (status!=0){
            topView.setVisibility(View.VISIBLE);
        }else editView.setVisibility(View.VISIBLE);
        topView.setOnClickListener((v)->{
            // Uses the constructor's listener argument, which must be non-null by the time an item
            // is clicked.
            onItemClickListener.onTopClick(status);
        });
        deleteView.setOnClickListener((v)->{
            onItemClickListener.onDeleteClick();
        });
        editView.setOnClickListener((v)->{
            onItemClickListener.onEditClick();
        });

    }

    public void showPopupWindow(View view) {
        // Drops below the anchor, shifted 10 pixels left.
        this.showAsDropDown(view, -10, 0);
    }

    //接口 view点击事件
    public interface OnListItemClickListener{
        void onTopClick(int status);
        void onDeleteClick();
        void onEditClick();
    }
}
