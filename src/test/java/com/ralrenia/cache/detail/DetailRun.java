package com.ralrenia.cache.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.renmetor.frame.bean.Movies;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.Predicate;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reaching and driving the movie detail screen as a user does (a row of a list, then its buttons). */
public final class DetailRun {
    /** The detail screen opened last (its controller ends it as the host would). */
    static ActivityController<MoviesDetailActivity> screen;

    private DetailRun() {
    }

    /** Lets a movie's media play in the player stand-in (every quality, two hours long). */
    static void playable(String movieId) {
        for (String q : new String[]{"low", "mid", "up"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppRun.server().url() + "/media/" + movieId + "-" + q + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(7_200_000, 0));
        }
    }

    /** Taps the row of a movie list (on the given screen) that shows the title, and opens the detail it starts. */
    public static MoviesDetailActivity open(Activity from, String title) {
        View row = settled("a row of " + title, () -> row(from.getWindow().getDecorView(), title));
        while (shadowOf(from).getNextStartedActivity() != null) {
            // screens started before this tap (the host keeps one queue for the whole app)
        }
        tap(row);
        Intent[] next = new Intent[1];
        AppRun.waitFor("the detail started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(MoviesDetailActivity.class.getName(), next[0].getComponent().getClassName());
        screen = Robolectric.buildActivity(MoviesDetailActivity.class, next[0]).setup();
        MoviesDetailActivity detail = screen.get();
        AppRun.waitFor("the detail of " + title, () -> detail.getMMoviesDetail() != null);
        return detail;
    }

    /**
     * A row found with no app work run after it: the app's lists reload (a login reloads them) and rebind
     * their rows, so a row held across a turn of the looper may show, and open, another item.
     */
    private static View settled(String what, Supplier<View> find) {
        View row;
        do AppRun.waitFor(what, () -> find.get() != null); while ((row = find.get()) == null);
        return row;
    }

    /** The shown row (item view) of a BRVAH movie list whose item has the title, as the list is bound now. */
    public static View row(View v, String title) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof BaseQuickAdapter
                && !((RecyclerView) v).hasPendingAdapterUpdates()) {
            RecyclerView rv = (RecyclerView) v;
            BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
            for (int i = 0; i < rv.getChildCount(); i++) {
                int pos = rv.getChildAdapterPosition(rv.getChildAt(i)) - a.getHeaderLayoutCount();
                Object item = pos >= 0 && pos < a.getData().size() ? a.getData().get(pos) : null;
                if (item instanceof Movies && title.equals(((Movies) item).getTitle())) return rv.getChildAt(i);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = row(((ViewGroup) v).getChildAt(i), title);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The view of the screen's tab (fragment) of the given class. */
    static View tab(MoviesDetailActivity detail, Class<?> cls) {
        for (androidx.fragment.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** A fragment (a dialog shown by a tab) of the screen by its tag, at any depth. */
    static androidx.fragment.app.Fragment fragment(androidx.fragment.app.FragmentActivity screen, String tag) {
        androidx.fragment.app.Fragment[] found = new androidx.fragment.app.Fragment[1];
        AppRun.waitFor(tag, () -> (found[0] = fragment(screen.getSupportFragmentManager(), tag)) != null);
        return found[0];
    }

    private static androidx.fragment.app.Fragment fragment(androidx.fragment.app.FragmentManager fm, String tag) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (tag.equals(f.getTag())) return f;
            androidx.fragment.app.Fragment inner = f.isAdded() ? fragment(f.getChildFragmentManager(), tag) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The first view under root (shown or not) of the class that passes the test. */
    public static <T extends View> T find(View root, Class<T> cls, Predicate<T> test) {
        if (cls.isInstance(root) && test.test(cls.cast(root))) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T f = find(((ViewGroup) root).getChildAt(i), cls, test);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The shown fragment of that class on the screen, at any depth, once it has its view. */
    public static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentActivity a, Class<T> cls) {
        androidx.fragment.app.Fragment[] found = new androidx.fragment.app.Fragment[1];
        AppRun.waitFor(cls.getSimpleName(), () -> (found[0] = shown(a.getSupportFragmentManager().getFragments(), cls)) != null
                && found[0].getView() != null);
        return cls.cast(found[0]);
    }

    private static androidx.fragment.app.Fragment shown(java.util.List<androidx.fragment.app.Fragment> fragments, Class<?> cls) {
        for (androidx.fragment.app.Fragment f : fragments) {
            if (cls.isInstance(f) && f.isVisible() && f.getUserVisibleHint()) return f;
            androidx.fragment.app.Fragment inner = f.isAdded() ? shown(f.getChildFragmentManager().getFragments(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The row of the list showing the movie, scrolled into view. */
    public static View scrolledRow(RecyclerView list, String title) {
        AppRun.waitFor("the list", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        java.util.List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) if (title.equals(((Movies) data.get(i)).getTitle())) list.scrollToPosition(i);
        return settled(title, () -> row(list, title));
    }

    /** Taps the tab with that title in the SlidingTabLayout id under root. */
    public static void tab(View root, int id, String title) {
        com.flyco.tablayout.SlidingTabLayout tabs = root.findViewById(id);
        int[] index = {-1};
        AppRun.waitFor("tab " + title, () -> {
            for (int i = 0; i < tabs.getTabCount(); i++) if (title.contentEquals(tabs.getTitleView(i).getText())) index[0] = i;
            return index[0] >= 0;
        });
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index[0]));
    }

    /** A tap as a user makes it: the app ignores taps less than 500 ms apart. */
    public static void tap(View v) {
        pause(550);
        v.performClick();
        AppRun.waitFor("the tap", () -> true);
    }

    /** Lets real time pass (the app times taps and plays by the wall clock). */
    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The logged-in (or visitor) user as the server keeps it. */
    static JsonObject me() {
        return AppRun.server().store.userByToken(PlayerApplication.appContext.getAuth().getToken());
    }

    /** The user's own content list on the server (bought, history, folders ...). */
    static com.google.gson.JsonArray my(String list) {
        JsonObject content = me().getAsJsonObject("content");
        return content == null || !content.has(list) ? new com.google.gson.JsonArray() : content.getAsJsonArray(list);
    }
}
