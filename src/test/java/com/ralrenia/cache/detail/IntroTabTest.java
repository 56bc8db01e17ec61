package com.ralrenia.cache.detail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.momo2.R;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.ui.fragment.VideoIntroFragment;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity;
import com.ralrenia.cache.ui.page.main.ProductDetailActivity;
import com.ralrenia.cache.ui.page.main.StarDetailActivity;
import com.ralrenia.cache.ui.page.main.TagFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralrenia.cache.detail.DetailRun.my;
import static com.ralrenia.cache.detail.DetailRun.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J3, the detail's intro tab: like, subscribe to the product, follow a cast member, and the ways out to star, product and tag. */
@RunWith(RobolectricTestRunner.class)
public class IntroTabTest {

    private static Intent next(MoviesDetailActivity detail, Class<?> expected) {
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void likeSubscribeFollowAndOpenCastProductAndTag() {
        MainActivity main = AppRun.startMain();
        AppRun.login("test01", "123456");
        MoviesDetailActivity detail = DetailRun.open(main, "星际迷航：远征");
        View tab = DetailRun.tab(detail, VideoIntroFragment.class);
        TextView follow = tab.findViewById(R.id.tv_follow);
        TextView subscribers = tab.findViewById(R.id.tv_subscriber);
        assertEquals("星河影业", ((TextView) tab.findViewById(R.id.cl_product).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2100", subscribers.getText().toString());

        // A like here, then a subscription to the movie's product: one more subscriber.
        tap(tab.findViewById(R.id.iv_zan));
        AppRun.waitFor("the like", () -> "821".equals(((TextView) tab.findViewById(R.id.tv_view_num)).getText().toString()));
        tap(follow);
        AppRun.waitFor("the subscription", () -> my("products").size() == 1);
        AppRun.waitFor("its display", () -> detail.getString(R.string.has_subscribe).equals(follow.getText().toString()));
        assertEquals("2101", subscribers.getText().toString());
        // A subscription to another movie's product, on its own page, leaves this page's product as it is.
        MoviesDetailActivity other = DetailRun.open(main, "午夜追凶");
        TextView otherFollow = DetailRun.tab(other, VideoIntroFragment.class).findViewById(R.id.tv_follow);
        tap(otherFollow);
        AppRun.waitFor("the other subscription", () -> detail.getString(R.string.has_subscribe).equals(otherFollow.getText().toString()));
        assertEquals("2101", subscribers.getText().toString());

        // Following the first cast member.
        RecyclerView cast = tab.findViewById(R.id.recyclerView);
        tap(cast.getChildAt(0).findViewById(R.id.ic_follow));
        AppRun.waitFor("the follow", () -> my("stars").size() == 1);
        assertEquals("1", my("stars").get(0).getAsString());

        // The ways out: the cast row, the product card (now subscribed) and a tag.
        tap(cast.getChildAt(0));
        assertEquals("1", next(detail, StarDetailActivity.class).getStringExtra("id"));
        tap(tab.findViewById(R.id.cl_product));
        Intent product = next(detail, ProductDetailActivity.class);
        assertEquals("1", product.getStringExtra("id"));
        assertEquals(1, product.getIntExtra("isSub", 0));
        tap(((RecyclerView) tab.findViewById(R.id.tagRv)).getChildAt(0));
        assertEquals("科幻", next(detail, TagFilterActivity.class).getStringExtra("tag"));
    }
}
