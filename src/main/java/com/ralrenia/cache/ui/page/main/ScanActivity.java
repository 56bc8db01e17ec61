/*
 * Scans QR codes with the camera and sends each decoded text to the server, then shows the outcome
 * on screen. The camera preview and recognition run between onStart and onStop, and the scanner
 * view is released in onDestroy. After one successful scan, the camera and recognition stop, so no
 * further code is read until the activity starts again. In dark surroundings, a hint about turning
 * on the light is added to the scan box tip.
 */
package com.ralrenia.cache.ui.page.main;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.renmetor.frame.utils.CommonUtil;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.ToastUtil;
import com.ralrenia.cache.R;
import com.ralrenia.cache.base.PlayerBaseActivity;
import com.ralrenia.cache.bean.HtmlEntiy;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;

public class ScanActivity extends PlayerBaseActivity implements View.OnClickListener, QRCodeView.Delegate {

    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    private ZXingView mZXingView;
    private TextView mTvResult;
    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        initView();
        initEventListener();

    }

    private void initEventListener() {
        mIvBack.setOnClickListener(this);
    }

    private void initView() {
        mIvBack = findViewById(com.mm.momo2.R.id.iv_back);
        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        mTvResult = findViewById(R.id.tv_result);
        mZXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The camera starts in onStart and stops in onStop, so after a stop the preview returns
        // once onStart runs again.
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别

    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a successful decode.
        vibrator.vibrate(200);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == com.mm.momo2.R.id.iv_back) {
            finish();
        }
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();//震动一下

        // The decoded text is passed to getQrResult unchanged. On success a fixed success message
        // is shown; on failure the error text given to onHandleError is shown in the same view.
        RetrofitFactory.getInstance().getQrResult(result).compose(RxHelper.observableIO2Main(this)).subscribe(new BaseObserver<HtmlEntiy>(ScanActivity.this, true) {
            @Override
            protected void onHandleSuccess(HtmlEntiy htmlEntiy) {
                mTvResult.setVisibility(View.VISIBLE);
                CommonUtil.tvSetText("操作成功", mTvResult);
            }

            @Override
            protected void onHandleError(String msg) {
                mTvResult.setVisibility(View.VISIBLE);
                CommonUtil.tvSetText(msg, mTvResult);
            }
        });

        // The camera stops right after the request is sent. This keeps the same code from being
        // read and sent again while the request is pending.
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        mZXingView.stopSpot();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = getString(R.string.tip_open_light);
        // The hint is appended only once when it is dark, and cut off again when it is bright. For
        // example, tip A becomes AB in the dark and A again in the light. Cutting at indexOf also
        // drops any text that came after the hint.
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only a toast is shown; the screen stays open with no camera preview.
        ToastUtil.show(this, getString(R.string.open_camera_error));
    }

}
