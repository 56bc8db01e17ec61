package com.ralrenia.cache;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.common.AppSPUtils;
import com.ralrenia.cache.ui.fragment.HomeFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.SplashActivity;
import com.ralrenia.cache.ui.page.main.WelComeActivity;
import com.renmetor.frame.bean.Auth;
import com.renmetor.frame.common.Constants;
import com.renmetor.frame.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the app's start from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.pointAppAtServer();
    }

    @Test
    public void firstRunGoesThroughTheGuideToMainWithItsTabs() {
        Activity welcome = AppRun.start(WelComeActivity.class).get();
        Activity guide = AppRun.follow(welcome);
        assertTrue(guide.getClass().getName(), guide instanceof SplashActivity);
        guide.findViewById(R.id.tv_guide_skip).performClick();
        Activity main = AppRun.follow(guide);
        assertTrue(main instanceof MainActivity);
        for (int id : new int[]{R.id.rbHome, R.id.rbVideo, R.id.rbGame, R.id.rbFound, R.id.rbMine}) {
            assertNotNull(main.findViewById(id));
        }
        HomeFragment home = (HomeFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertNotNull(home);
        // The home tabs come from the server's navigation (and the start saved its config).
        AppRun.waitFor("home category tabs", () -> AppRun.texts(home.requireView()).contains("精选"));
        assertNotNull(AppSPUtils.getConfig());
    }

    @Test
    public void secondStartGoesStraightToMainAndKeepsTheVisitorIdentity() {
        SpUtil.Companion.put(Constants.INSTANCE.getIS_FIRST_COME_APP(), false);
        Activity main = AppRun.follow(AppRun.start(WelComeActivity.class).get());
        assertTrue(main instanceof MainActivity);
        Auth auth = PlayerApplication.appContext.getAuth();
        assertNotNull(auth);
        assertEquals(auth.getToken(), AppSPUtils.getVisitorAuth().getToken());
        JsonObject user = server.store.userByToken(auth.getToken());
        assertEquals(1, user.get("is_visitor").getAsInt());
        assertEquals(auth.getUser_id(), user.get("user_id").getAsString());
    }

    @Test
    public void anEmulatorGetsTheBlockDialogAndGoesNoFurther() {
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/test-keys");
        Activity welcome = AppRun.start(WelComeActivity.class).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("请勿使用模拟器观看，用手机更流畅", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertNull(PlayerApplication.appContext.getAuth());
    }
}
