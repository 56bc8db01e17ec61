// Stand-in for the unserved BulletinView library: only the members this app calls.
package me.bakumon.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import me.bakumon.library.adapter.BulletinAdapter;

/** A ViewFlipper over a BulletinAdapter's views; a tap reports the position being shown. */
public class BulletinView extends ViewFlipper {

    public interface OnBulletinItemClickListener {
        void onBulletinItemClick(int position);
    }

    private OnBulletinItemClickListener onBulletinItemClickListener;

    public BulletinView(Context context) {
        this(context, null);
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (onBulletinItemClickListener != null && getChildCount() > 0) {
                onBulletinItemClickListener.onBulletinItemClick(getDisplayedChild());
            }
        });
    }

    public void setAdapter(BulletinAdapter adapter) {
        stopFlipping();
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
        if (getChildCount() > 1) startFlipping();
    }

    public void setOnBulletinItemClickListener(OnBulletinItemClickListener listener) {
        onBulletinItemClickListener = listener;
    }
}
