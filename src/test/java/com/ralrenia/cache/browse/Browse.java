package com.ralrenia.cache.browse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.ui.page.main.FunctionActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;

import static org.junit.Assert.assertTrue;

/** Ways into the browse screens, as a user takes them, and row lookups in their lists. */
public final class Browse {
    private Browse() {
    }

    /** Launcher → main → the home tab's function button → FunctionActivity. */
    static FunctionActivity function() {
        MainActivity main = AppRun.startMain();
        AppRun.waitFor("home tab", () -> main.findViewById(R.id.btnFunction) != null);
        main.findViewById(R.id.btnFunction).performClick();
        Activity next = AppRun.follow(main);
        assertTrue(next instanceof FunctionActivity);
        return (FunctionActivity) next;
    }

    /** Waits for a list row (a RecyclerView item) under root that shows text, and returns it. */
    public static View row(View root, String text) {
        AppRun.waitFor("a row showing " + text, () -> find(root, text) != null);
        View found = find(root, text);  // again, once the looper has settled (a layout pass rebinds rows)
        assertTrue(found != null);
        return found;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getParent() instanceof RecyclerView && AppRun.texts(v).contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The logged-in member's list kept by the stand-in server (stars, products, disks, keywords ...). */
    static JsonArray mine(String name) {
        JsonObject user = AppRun.server().store.userByToken(PlayerApplication.appContext.getAuth().getToken());
        JsonObject content = user.has("content") ? user.getAsJsonObject("content") : new JsonObject();
        return content.has(name) ? content.getAsJsonArray(name) : new JsonArray();
    }

    /** Turns the screen's pager to a page, as a swipe does, and returns that page's view once it is made. */
    static View page(View pagerView, int index) {
        ViewPager pager = (ViewPager) pagerView;
        pager.setCurrentItem(index);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        AppRun.waitFor("page " + index, () -> f.getView() != null);
        return f.getView();
    }

    /** Waits until the screen shows text. */
    static void shows(Activity screen, String text) {
        AppRun.waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(),
                () -> AppRun.texts(screen.getWindow().getDecorView()).contains(text));
    }
}
