/*
 * Stateless static helpers for text views, list empty views, phone checks, time labels, keyword
 * highlighting, local video length, HTML wrapping and the package name. The date functions share
 * formatDateTo, which formats with the device's default locale and time zone. getTimeShowString
 * also uses isYesterday.
 */
package com.renmetor.frame.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    public static void tvSetText(String text, TextView textView) {
        if (textView != null) {
            // Null text becomes "", so the view is cleared instead of showing "null".
            textView.setText(text == null ? "" : text);
        }
    }

    /** 列表空视图 */
    public static View getEmptyView(Context context, RecyclerView recyclerView) {
        // The list is passed only for layout params; attachToRoot false leaves adding the view to
        // the caller.
        return LayoutInflater.from(context).inflate(R.layout.layout_empty, recyclerView, false);
    }

    /** 短视频列表空视图 */
    public static View getEmptyViewShortVideo(Context context, RecyclerView recyclerView) {
        return LayoutInflater.from(context).inflate(R.layout.layout_empty2, recyclerView, false);
    }

    /** 中国大陆手机号 */
    public static boolean isMobileNumber(String mobile) {
        // Eleven digits, a leading 1, then 3 to 9. "13812345678" passes; "12812345678" and
        // "+8613812345678" fail.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 评论时间: 刚刚 / N分钟前 / N小时前 / 昨天, then the date (with the time when showTime).
     */
    public static String getTimeShowString(long millis, boolean showTime) {
        // A time in the future gives a negative diff, which falls under the first branch and reads
        // "刚刚".
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60_000L) {
            return "刚刚";
        } else if (diff < 3_600_000L) {
            // Integer division truncates: 125,000 ms gives "2分钟前" and 5,400,000 ms gives "1小时前".
            return diff / 60_000L + "分钟前";
        } else if (diff < 86_400_000L) {
            return diff / 3_600_000L + "小时前";
        } else if (isYesterday(millis)) {
            return showTime ? "昨天 " + formatDateTo(millis, "HH:mm") : "昨天";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        // A time this year gives "MM-dd" and an earlier year gives "yyyy-MM-dd"; showTime appends
        // " HH:mm" to either.
        String pattern = (thisYear ? "MM-dd" : "yyyy-MM-dd") + (showTime ? " HH:mm" : "");
        return formatDateTo(millis, pattern);
    }

    /** Highlights every occurrence of keyword (ignoring case) in text with color. */
    public static CharSequence matcherSearchText(int color, String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int index = lowerText.indexOf(lowerKey);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the whole match, so matches do not overlap: keyword "aa" in
            // "aaa" colours only the first two letters.
            index = lowerText.indexOf(lowerKey, index + lowerKey.length());
        }
        return spannable;
    }

    /** 本地视频时长 in seconds (0 when unreadable). */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is in milliseconds and division truncates, so 2,999 ms gives 2.
            return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release runs on every path; its own failure is swallowed so it cannot hide the
            // return value.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Wraps an HTML body so it fits the WebView width. */
    public static String getHtmlData(String bodyHTML) {
        // The viewport meta fixes the page to the device width, and the style caps images at that
        // width and breaks long words.
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; height:auto;} body{word-wrap:break-word;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + (bodyHTML == null ? "" : bodyHTML) + "</body></html>";
    }

    /** 当前时间 yyyyMMddHHmmss */
    public static String getCurrentDateStr() {
        return formatDateTo(System.currentTimeMillis(), "yyyyMMddHHmmss");
    }

    /**
     * 聊天时间: HH:mm when timeOnly, else MM-dd HH:mm. time may be in seconds or milliseconds.
     */
    public static String getDateStr(boolean timeOnly, long time) {
        // Values under 100,000,000,000 are treated as seconds: 1,700,000,000 becomes
        // 1,700,000,000,000 ms. Millisecond values are far above the threshold and pass unchanged.
        long millis = time < 100_000_000_000L ? time * 1000 : time;
        return formatDateTo(millis, timeOnly ? "HH:mm" : "MM-dd HH:mm");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String formatDateTo(long millis, String pattern) {
        // A new SimpleDateFormat per call, since that class keeps mutable state between format
        // calls.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean isYesterday(long millis) {
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across the year, so on January 1 this gives December 31 of the
        // previous year, and YEAR is compared too.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }
}
