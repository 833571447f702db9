// Part of the RongCloud IM stand-in (io.rong im_kit/im_lib/push, not served). The IM service is a
// server that cannot be had, so the stand-in keeps the connected user, conversations and messages
// in memory on this device; nothing is delivered to other users.
// Spells Chinese text in pinyin (lower case, no tones) for sorting, with Android's ICU.
package io.rong.imkit.utils;

import android.icu.text.Transliterator;

public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private Transliterator transliterator;

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public synchronized String getSelling(String text) {
        if (text == null) return "";
        try {
            if (transliterator == null) transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            return transliterator.transliterate(text).replace(" ", "");
        } catch (RuntimeException | LinkageError e) {
            return text.toLowerCase();
        }
    }
}
