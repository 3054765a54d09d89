/*
 * Helpers for WebView pages. One builds a random alphanumeric user-agent suffix from SecureRandom.
 * The other matches a URL's host, ignoring case, when it equals a site or ends with a dot plus
 * that site; shouldIntercept applies this match to each host in a string-array resource.
 */
package com.valrira.pmlearning.utils;

import android.content.Context;
import android.net.Uri;

import com.valrira.pmlearning.R;

import java.security.SecureRandom;
import java.util.Locale;

public class WebUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 追加到 WebView UserAgent 后面的随机串（字母和数字） */
    public static String getUserAgentSuffix(int length) {
        // A negative length gives an empty string, and Math.max keeps the capacity argument legal.
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** url 的域名是 arr_intercept_hosts 中任一域名或其子域名时拦截 */
    public static boolean shouldIntercept(Context context, String url) {
        for (String host : context.getResources().getStringArray(R.array.arr_intercept_hosts)) {
            if (isHostOf(url, host)) {
                return true;
            }
        }
        return false;
    }

    /** url 的域名是 site 或其子域名 */
    public static boolean isHostOf(String url, String site) {
        String urlHost = url == null ? null : Uri.parse(url).getHost();
        if (urlHost == null) {
            return false;
        }
        String lower = urlHost.toLowerCase(Locale.ROOT);
        site = site.toLowerCase(Locale.ROOT);
        // The leading dot rejects look-alikes: notschool.example does not match school.example,
        // but a.school.example does.
        return lower.equals(site) || lower.endsWith("." + site);
    }
}
