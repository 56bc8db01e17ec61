/*
 * Tests ScanActivity, reached from mine → share → the right title button, by feeding its ZXingView
 * synthetic camera preview frames. There is no real camera, so frame() builds a 240 by 240 NV21
 * buffer, draws a QR code into its luma plane with ZXing, and calls onPreviewFrame itself. A
 * decoded invitation link is sent to the server and the answer is shown in tv_result. A dark frame
 * only changes the scan box tip, and an unknown code gets the server's refusal.
 */
package com.ralrenia.cache.mine;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.main.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J11: scan a promotion QR code: 我的 → 分享推广 → 扫一扫; the camera hands the scanner preview frames. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Width and height of both the frame and the QR code. The luma plane is 240 × 240 = 57600
     * bytes.
     */
    private static final int SIZE = 240;

    private ScanActivity openScan() {
        Activity share = MineRun.openFromMine(MineRun.mainOnMine(true), "分享推广");
        MineRun.tap(share, share.findViewById(R.id.tvRight));
        return (ScanActivity) AppRun.follow(share);
    }

    /** One NV21 preview frame from the camera: the QR code of text (or a dark frame when text is null). */
    private static void frame(ScanActivity scan, String text) throws Exception {
        // NV21 is a full luma plane followed by an interleaved chroma plane at half resolution, so
        // the buffer holds 57600 × 3 / 2 = 86400 bytes.
        byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
        // Chroma bytes at 128 mean no colour. The luma bytes stay 0, so with text null the frame
        // is uniformly black.
        Arrays.fill(nv21, SIZE * SIZE, nv21.length, (byte) 128);
        if (text != null) {
            // The matrix is exactly SIZE by SIZE, with ZXing's quiet zone included, so each pixel
            // maps to one luma byte.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            for (int y = 0; y < SIZE; y++) {
                // Row-major luma: a dark module becomes 0 and a light one 255. For example, pixel
                // (x = 3, y = 2) lands at index 2 × 240 + 3 = 483.
                for (int x = 0; x < SIZE; x++) nv21[y * SIZE + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // The byte array carries no dimensions. The preview size set on the camera's parameters is
        // what describes the frame as 240 by 240.
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(SIZE, SIZE);
        camera.setParameters(p);
        ((ZXingView) scan.findViewById(R.id.zxingview)).onPreviewFrame(nv21, camera);
    }

    @Test
    public void theInvitationQrOfAnotherMemberIsSentAndAccepted() throws Exception {
        ScanActivity scan = openScan();
        TextView result = scan.findViewById(R.id.tv_result);
        // The code is test02's, so test01 scanning it is accepted with "操作成功".
        frame(scan, AppRun.server().url() + "/share?code=KM10002");   // test02's invitation link, as MyShareActivity draws it
        AppRun.waitFor("the server's answer", () -> result.getVisibility() == View.VISIBLE);
        assertEquals("操作成功", result.getText().toString());
    }

    @Test
    public void aDarkFrameAsksForLightAndAnUnknownCodeIsRefused() throws Exception {
        ScanActivity scan = openScan();
        ZXingView view = scan.findViewById(R.id.zxingview);
        TextView result = scan.findViewById(R.id.tv_result);
        String light = scan.getString(R.string.tip_open_light);
        frame(scan, null);
        // A black frame gives nothing to decode. The scan box tip ends with the open-light hint,
        // and nothing is sent.
        AppRun.waitFor("the dark frame", () -> view.getScanBoxView().getTipText().endsWith(light));
        assertEquals(View.GONE, result.getVisibility());   // nothing decoded, nothing sent

        // A bare code the server does not know is still decoded and sent, and the answer shows
        // "邀请码无效".
        frame(scan, "KM99999");
        AppRun.waitFor("the server's answer", () -> result.getVisibility() == View.VISIBLE);
        assertEquals("邀请码无效", result.getText().toString());
        // After a result is shown, the tip no longer asks for light.
        assertFalse(view.getScanBoxView().getTipText().contains(light));
        assertTrue(view.getScanBoxView().getVisibility() != View.VISIBLE);   // scanning stopped after the first result
    }
}
