/*
 * Helpers for TextView content: attaching a compound drawable to one side at its minimum size,
 * building colored or bold Spanned text by concatenating HTML font tags and parsing them with
 * Html.fromHtml, and coloring every occurrence of a keyword in a SpannableString. Keyword coloring
 * escapes regex metacharacters first so the keyword is matched as literal text. Arguments are
 * concatenated into the HTML without escaping, so any markup inside them is parsed as well.
 */
package com.valvarex.pro.like.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

    /**
     * 设置TextView图片上
     **/
    public static void setTextViewDrawableTop(Context context, TextView tv, int drawableTop) {
        Drawable drawable = context.getResources().getDrawable(drawableTop, null);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here to its
        // minimum width and height; the call below also replaces the other three sides with null,
        // clearing any drawables already there.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 设置TextView图片下
     **/
    public static void setTextViewDrawableBottom(Context context, TextView tv, int drawableTop) {
        Drawable drawable = context.getResources().getDrawable(drawableTop, null);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * 设置TextView文字 图片左边
     **/
    public static void setTextViewDrawableLeft(Context context, TextView tv, int drawableTop) {
        Drawable drawable = context.getResources().getDrawable(drawableTop, null);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置TextView文字 图片右边
     **/
    public static void setTextViewDrawableRight(Context context, TextView tv, int drawableTop) {
        Drawable drawable = context.getResources().getDrawable(drawableTop, null);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    public static Spanned nextLotteryTips(String prefix, String issue, String end) {
        // prefix and end get the lighter color, while issue is bold in the darker one.
        String html = "<font color=\"#D4C66F\">" + prefix + "</font><font color=\"#AA992D\"><b>" + issue + "</b></font><font color=\"#D4C66F\">" + end + "</font>";
        return Html.fromHtml(html);
    }

    public static Spanned textAndChangeColorOne(String pre, String context, String color) {
        // color goes into the attribute unquoted, so it must be a single token such as #FF0000.
        String html = pre + "<font color=" + color + "><b>" + context + "</b></font>";
        return Html.fromHtml(html);
    }

    //搜索标题颜色变化
    public static SpannableString matcherSearchTitle(Context context, int colorId, String con, String keyWord) {
        // Empty content gives an empty result, and an empty keyword returns the content with no
        // spans.
        if (TextUtils.isEmpty(con)) return new SpannableString("");
        if (TextUtils.isEmpty(keyWord)) return new SpannableString(con);

        SpannableString s = new SpannableString(con);
        Pattern p;
        Matcher m;
        String wordS = escapeExprSpecialWord(keyWord);
        // The content is escaped only for the contains check below; the pattern itself runs
        // against the unescaped text, e.g. keyword "a.b" becomes "a\.b", escaped content "xa\.by"
        // contains it, and the match in "xa.by" spans 1 to 4.
        String content = escapeExprSpecialWord(con);
        if (content.contains(wordS) && !TextUtils.isEmpty(wordS)) {
            try {
                p = Pattern.compile(wordS);
                m = p.matcher(s);
                // Each match gets its own span with the color resolved from colorId, and
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at a match's edges uncolored.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    //设置需要更改的颜色
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                Log.e("错误：", e.toString());
            }
        }
        return s;
    }

    /**
     * 转义正则特殊字符 （$()*+.[]?\^{}|）
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The backslash is escaped first so backslashes added for later characters are not
            // doubled, e.g. "a+b" becomes "a\+b" and "a\b" becomes "a\\b".
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }

    public static Spanned fromHtml(String htmlText) {
        // API 24 and above use the two-argument form with legacy mode; older versions only offer
        // the single-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(htmlText);
    }

    public static Spanned color(String str, int color) {
        // Integer.toHexString drops leading zeros and keeps any alpha byte, e.g. 0xFF0000 gives
        // "ff0000" while 0x00FF00 gives "ff00" and 0xFFFF0000 gives "ffff0000".
        return fromHtml("<font color=\"#" + Integer.toHexString(color) + "\" >" + str + "</font>");
    }

    public static Spanned color(String str, String str2, int color) {
        // Only str2 is colored; str is placed before the font tag unchanged.
        return fromHtml(str + "<font color=\"#" + Integer.toHexString(color) + "\" >" + str2 + "</font>");
    }

    public static Spanned changeContentWithColor33(String t, String n) {
        // The colored part ends with an added space inside the font tag.
        return fromHtml(t + "<font color=\"#333333\">" + n + " </font>");
    }

    public static String bold(String html) {
        // Returns an HTML string, not a Spanned, so it must still be passed through fromHtml or
        // one of the color helpers.
        return "<b>" + html + "</b>";
    }
}
