package cn.rongcloud.im.utils;

import android.content.Context;

import java.util.Locale;

import io.rong.imkit.utils.CharacterParser;

/**
 * Matches search keywords against names, by the text itself or its pinyin spelling.
 */
public class SearchUtils {

    /** Builds the pinyin converter off the main thread, so the first search is quick. */
    public static void init(Context context) {
        new Thread(() -> CharacterParser.getInstance().getSelling("初始化"), "search-init").start();
    }

    public static boolean match(String text, String keyword) {
        if (text == null || keyword == null || keyword.trim().isEmpty()) return false;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        return text.toLowerCase(Locale.ROOT).contains(k) || CharacterParser.getInstance().getSelling(text).contains(k);
    }
}
