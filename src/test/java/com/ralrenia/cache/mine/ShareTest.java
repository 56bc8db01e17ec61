/*
 * Tests MyShareActivity for a member. It checks the promo code, the two QR images drawn on the
 * phone (decoded back with ZXing), the invite list, copying the link, and saving the poster from
 * the share sheet. Native graphics mode gives the bitmaps real pixels, which is what lets decode()
 * read the QR codes and the save step write a non-empty file.
 */
package com.ralrenia.cache.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.page.mine.MyShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6 share / promotion: promo code, a QR code made on the phone, invite history, copy and save the poster (native
 * graphics: the gallery copy decodes the saved file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * Reads the image view's bitmap into an ARGB int array and wraps it for ZXing as a luminance
     * source, binarized by HybridBinarizer. It throws if no QR code is found.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    private static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first item of the primary clip.
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aMemberSharesTheirLinkAndSeesWhoJoined() throws Exception {
        Activity share = MineRun.openFromMine(MineRun.mainOnMine(true), "分享推广");
        assertTrue(share instanceof MyShareActivity);
        // The promo code for user 10001 is "KM10001", and the shared link is built from the server
        // URL plus /share?code= and that code.
        AppRun.waitFor("the promo code", () -> MineRun.text(share, R.id.iv_my_share_hint).equals("KM10001"));
        String link = AppRun.server().url() + "/share?code=KM10001";
        assertEquals(link, decode(share.findViewById(R.id.iv_my_share_qr)));
        // The poster's QR code must encode the same link as the on-screen one.
        assertEquals(link, decode(share.findViewById(R.id.iv_my_share_save_qr)));
        // test02 joined with test01's code.
        MineRun.waitForText(share, "test02");
        // The invited member's row shows "+1".
        assertTrue(MineRun.screen(share).contains("+1"));

        share.findViewById(R.id.tv_my_share_copy).performClick();
        assertEquals(link, clipboard());

        share.findViewById(R.id.iv_my_share_btn).performClick();
        Dialog sheet = MineRun.dialog();
        // Permissions are granted after the sheet opens but before save is tapped, so the save
        // step finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        sheet.findViewById(R.id.dialog_share_save).performClick();
        AppRun.waitFor("the poster saved", () -> "保存成功!".equals(MineRun.toast()));
        // The poster goes to a "limit" folder on external storage. Exactly one non-empty file
        // named "limit" plus digits plus ".png" is expected.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "limit").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("limit\\d+\\.png") && saved[0].length() > 0);
    }
}
