/*
 * Static, stateless helpers for text shown in the UI: coloring part of a string, masking phone
 * numbers, abbreviating large counts with 万, 亿, w or W units, shortening mixed-width text, and
 * formatting millisecond durations. Others classify strings, such as passwords, image URLs, base64
 * image data and emoji content, copy text to the clipboard with or without a toast, and build file
 * names from the user id, a timestamp and a random number.
 */
package com.renmetor.frame.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import com.renmetor.frame.base.BaseApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class StringUtil {

    /*字符串替换为想要的颜色*/
    public static SpannableString replaceColorString(String original, String colorString, String color) {
        SpannableString spannableString = new SpannableString(original);
        // Only the first occurrence of colorString is colored, so it must occur in original; color
        // is any string Color.parseColor accepts, such as "#FF5500".
        int startColor = original.indexOf(colorString);
        int endColor = startColor + colorString.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startColor, endColor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString replaceColorString(String original,int startColor, int endColor, String color) {
        SpannableString spannableString = new SpannableString(original);
        // Same span from explicit indices, start inclusive and end exclusive.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startColor, endColor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public static Spanned htmlFromString(String textHtml) {
        return Html.fromHtml(textHtml);
    }

    public static String phoneFormat(String phone) {
        // Masks the middle four digits of an 11-character number, e.g. "13812345678" becomes
        // "138****5678"; empty input or any other length is returned unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        } else {
            return phone;
        }
    }

    public static void copyFaq(String string, Context context) {
        ToastUtil.show(context, "复制成功");
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", string);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static void copyFaqNotip(String string, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", string);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static String formatBigNum(int value) {
        if (0 == value) {
            return "0";
        }
        try {
            StringBuffer sb = new StringBuffer();
            String str = "";
            String unit = "";
            BigDecimal db = new BigDecimal(value);
            BigDecimal wan = new BigDecimal(10000);
            BigDecimal yi = new BigDecimal(100000000);
            // Values below 10000, negatives included, are printed as they are.
            if (db.compareTo(wan) == -1) {
                sb.append(db.toString());
            } else if ((db.compareTo(wan) == 0 && db.compareTo(wan) == 1) || db.compareTo(yi) == -1) {
                // Values from 10000 up to 100000000 are divided by 10000; dividing by a power of
                // ten always terminates, so divide() cannot throw here.
                str = db.divide(wan).toString();
                unit = "万";
            } else if (db.compareTo(yi)==0 || db.compareTo(yi)==1) {
                // 100000000 and above are divided by 100000000 and get the 亿 unit.
                str = db.divide(yi).toString();
                unit = "亿";
            }

            if (!"".equals(str)) {
                int i = str.indexOf(".");
                // An exact quotient such as 20000 / 10000 = "2" has no point and is used whole.
                if (i == -1) {
                    sb.append(str).append(unit);
                } else {
                    // The quotient is cut, not rounded, to one decimal, and a zero first decimal
                    // drops the fraction: 12345 gives "1.2345" then "1.2万", 19999 gives "1.9万",
                    // and 10500 gives "1.05" then "1万".
                    i = i + 1;
                    String v = str.substring(i, i + 1);
                    if (!v.equals("0")) {
                        sb.append(str.substring(0, i + 1)).append(unit);
                    } else {
                        sb.append(str.substring(0, i - 1)).append(unit);
                    }
                }
            }
            if (sb.length() == 0) {
                return "0";
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }


    public static boolean isNumberStr(String numberStr) {
        // Needs at least one ASCII digit and nothing else, so the empty string returns false.
        return numberStr.matches("[0-9]+");
    }

    /**
     * 限制显示字数 中英文混排
     *
     * @param content
     * @return
     */
    public static String handleText(String content, int limit) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        int code;
        int len = 0;
        int subLen = 0;
        // ASCII characters weigh 1 and all others weigh 2; subLen keeps the index where the
        // running weight reaches limit, or passes it by one on a wide character.
        for (int i = 0; i < content.length(); i++) {
            code = content.charAt(i);
            if (code >= 0 && code <= 127) {
                len++;
            } else {
                len += 2;
            }
            if (limit == len) {
                subLen = i;
            } else if (code >= 128) {
                if (limit + 1 == len) {
                    subLen = i;
                }
            }
        }
        // Text whose total weight fits within limit is returned whole.
        if (len <= limit) {
            return content;
        }
        // The cut excludes the character at subLen: "abcdef" with limit 4 reaches 4 at index 3 and
        // returns "abc...", and "你好世界" with limit 4 reaches 4 at index 1 and returns "你...".
        return content.substring(0, subLen) + "...";
    }


    public static boolean isBase64Img(String imgurl) {
        if (TextUtils.isEmpty(imgurl)) {
            return false;
        }
        // Only these three prefixes count, compared case-sensitively, so a jpeg or gif data URI
        // returns false.
        if (imgurl.startsWith("data:image/png;base64,")
                || imgurl.startsWith("data:image/*;base64,")
                || imgurl.startsWith("data:image/jpg;base64,")) {
            return true;
        } else {

            return false;
        }
    }


    public static boolean isImgUrl(String imgurl) {
        if (TextUtils.isEmpty(imgurl)) {
            return false;
        }
        // matches() needs the whole string to end in one of the extensions, so "a.png" passes here
        // while "a.png?w=100" is left to isImgUrl2.
        Pattern pattern = Pattern.compile(".*?(gif|jpeg|png|jpg|bmp|webp)");
        return pattern.matcher(imgurl).matches() || isImgUrl2(imgurl);

    }

    public static boolean isImgUrl2(String imgurl) {
        if (TextUtils.isEmpty(imgurl)) {
            return false;
        } else {
            // Case-sensitive search for a dotted extension anywhere in the string, so text after
            // it does not matter, e.g. "a.jpg?w=1" returns true.
            return (imgurl.contains(".gif")
                    || imgurl.contains(".jpeg")
                    || imgurl.contains(".png")
                    || imgurl.contains(".jpg")
                    || imgurl.contains(".bmp")
                    || imgurl.contains(".webp"));
        }
    }

    /**
     * 取文件后缀
     *
     * @param fileUrl
     * @return
     */
    public static String getFileSuffix(String fileUrl) {
        // With no dot, lastIndexOf gives -1 and the whole string comes back; "video/a.b.mp4" gives
        // "mp4".
        return fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
    }


    /**
     * 是否包含表情
     *
     * @param source 识别的内容
     */
    public static boolean containsEmoji(String source) {
        // Stops at the first rejected character; an empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     * @return
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts 0x0, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD;
        // characters above U+FFFF, as many emoji are, arrive as surrogate halves in 0xD800 to
        // 0xDFFF and fail, as do other control characters.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD));
    }


    public static byte[] byteBase64Image(String baseImage) {

        // The string is decoded as given, so any data-URI prefix must be stripped first;
        // Base64.decode throws IllegalArgumentException on bad input.
        return Base64.decode(baseImage, Base64.DEFAULT);
    }

    public static boolean handlerError(String errorMessage) {
        // Exact, case-sensitive match against three server messages; a null message throws
        // NullPointerException.
        if (errorMessage.equals("缺少参数user_id")
                || errorMessage.equals("参数错误")
                || errorMessage.equals("fail")) {

            return true;
        }


        return false;
    }

    /*判断是否为合法密码*/
    public static boolean isPassword(String str) {
        boolean tf;
        // The lookahead rejects letters-only strings, so "abcdef" fails while "123456" and
        // "abc123" pass.
        String regex = "^(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";  //6~12位数字和字母正则表达式
        tf = Pattern.compile(regex).matcher(str).matches();
        LogUtils.e("isPassword: 是否密码正则匹配" + tf);
        return tf;
    }

    public static String getDurationText(long duration) {
        StringBuilder mDurationText = new StringBuilder();
        // duration is in milliseconds and the hour field appears only from one hour up, e.g.
        // 3725000 gives "01:02:05" and 65000 gives "01:05".
        int hours = (int) (duration / (3600 * 1000));
        int minutes = (int) ((duration % (3600 * 1000)) / (60 * 1000));
        int seconds = (int) ((duration % (60 * 1000)) / 1000);

        mDurationText.delete(0, mDurationText.length());
        if (hours > 0) {
            if (hours < 10) {
                mDurationText.append("0");
            }
            mDurationText.append(String.valueOf(hours)).append(":");
        }

        if (minutes > 0) {
            if (minutes < 10) {
                mDurationText.append("0");
            }
            mDurationText.append(String.valueOf(minutes)).append(":");
        } else {
            mDurationText.append("00").append(":");
        }

        if (seconds > 0) {
            if (seconds < 10) {
                mDurationText.append("0");
            }
            mDurationText.append(String.valueOf(seconds));
        } else {
            mDurationText.append("00");
        }
        return mDurationText.toString();
    }

    /**
     * 动态个数的字符串拼接
     * @param str
     * @return
     */
    public static String concat(String... str){
        // A null element is appended as the text "null".
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.delete(0,stringBuilder.length());
        for (String s:str) {
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

    /**
     * 保留1位
     * @param d
     * @return
     */
    public static String format(double d){
        // Rounds half up to one decimal with no trailing zero, e.g. 2.46 gives "2.5" and 3.0 gives
        // "3"; the decimal separator follows the default locale.
        DecimalFormat df =new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(d);
    }

    /**
     * 不小于10000时以w为单位显示，保留两位小数
     * @param num
     * @return
     */
    public static String toWan3(long num){
        // Truncates to two decimals with a lowercase unit: 12399 gives "1.23w" and 10000 gives
        // "1w".
        DecimalFormat df =new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.DOWN);
        if(num<10000){
            return String.valueOf(num);
        }else{
            return df.format((double) num/10000)+"w";
        }
    }

    /**
     * 不小于10000时以W为单位显示，保留一位小数
     * @param num
     * @return
     */
    public static String toWan(long num){
        // Rounds half up to one decimal with an uppercase unit: 15678 gives "1.6W" and 10400 gives
        // "1W".
        DecimalFormat df =new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.HALF_UP);
        if(num<10000){
            return String.valueOf(num);
        }else{
            return df.format((double) num/10000)+"W";
        }
    }

    /**
     * 判断是否为整数
     * @param str 传入的字符串
     * @return 是整数返回true,否则返回false
     */
    public static boolean isInt(String str) {
        // Optional leading + or - followed by digits, so "-42" matches and "4.2" does not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 获取不重复文件名
     */
    public static String generateFileName() {
        // Builds "android_", the user id, "_", a yyyyMMdd_HHmmss_SSS timestamp, then a random
        // number from 0 to 9998 with no separator or padding; getUserInfo() must return a user
        // object.
        return concat("android_", BaseApplication.appContext.getUserInfo().getUserId(), "_",new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()),String.valueOf(new Random().nextInt(9999)));
    }

    /**
     * 是否含有数字
     * @param input
     * @return
     */
    public static boolean isContainsNum(String input){
        for(int i=0,j=input.length();i<j;i++){
            char temp = input.charAt(i);
            // Character.isDigit also accepts non-ASCII Unicode digits such as full-width ones.
            if(Character.isDigit(temp)){
                return true;
            }
        }
        return false;
    }
}
