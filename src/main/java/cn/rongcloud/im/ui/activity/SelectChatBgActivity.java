/*
 * A single-choice list whose row index maps a name in NAMES to a colour in COLORS. It reads the
 * stored colour int from the shared "im_settings" file, checks the row that matches it, and stores
 * the tapped row's colour immediately.
 */
package cn.rongcloud.im.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Chooses the conversation background colour, kept in the "im_settings" preferences.
 */
public class SelectChatBgActivity extends TitleBaseActivity {
    public static final String KEY_CHAT_BG = "chat_bg";
    /**
     * NAMES and COLORS must keep the same length and order, because the clicked position indexes
     * COLORS.
     */
    private static final String[] NAMES = {"默认", "浅灰", "浅蓝", "浅绿"};
    private static final int[] COLORS = {Color.WHITE, Color.parseColor("#EEEEEE"), Color.parseColor("#E3F2FD"), Color.parseColor("#E8F5E9")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("聊天背景");
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, NAMES));
        // Defaults to white, so with nothing stored the "默认" row is checked.
        int current = getSharedPreferences(NewMessageRemindActivity.PREFS, MODE_PRIVATE).getInt(KEY_CHAT_BG, Color.WHITE);
        // Compares the stored ARGB int exactly. A stored value that equals none of COLORS leaves
        // no row checked.
        for (int i = 0; i < COLORS.length; i++) if (COLORS[i] == current) list.setItemChecked(i, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            getSharedPreferences(NewMessageRemindActivity.PREFS, MODE_PRIVATE).edit().putInt(KEY_CHAT_BG, COLORS[position]).apply();
            showToast("已设置");
        });
        setContentView(list);
    }
}
