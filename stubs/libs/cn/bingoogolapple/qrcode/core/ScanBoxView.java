// Stand-in for the unserved BGAQRCode library: the scan frame drawn over the camera preview, with its tip text.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBox = new Rect();
    private String mTipText = "将二维码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText == null ? "" : tipText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int side = Math.min(w, h) * 2 / 3;
        mBox.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x66000000);
        canvas.drawRect(0, 0, w, mBox.top, mPaint);
        canvas.drawRect(0, mBox.bottom, w, h, mPaint);
        canvas.drawRect(0, mBox.top, mBox.left, mBox.bottom, mPaint);
        canvas.drawRect(mBox.right, mBox.top, w, mBox.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(2));
        mPaint.setColor(Color.WHITE);
        // This stub draws only a plain white border; the library's scan box also draws corner
        // marks and a moving scan line.
        canvas.drawRect(mBox, mPaint);
        if (!TextUtils.isEmpty(mTipText)) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(dp(14));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mTipText, w / 2f, mBox.bottom + dp(28), mPaint);
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
