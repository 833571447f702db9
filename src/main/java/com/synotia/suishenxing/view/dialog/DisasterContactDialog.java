/*
 * Shows a dialog listing the contacts of a disaster point in six lists: first responsible, first
 * liaison, second responsible, third responsible, third liaison and monitoring staff. Callers
 * store the title, subtitle and contact through setters, and onCreate then binds the views and
 * calls updateViews, which copies that state into them. Because updateViews runs only from
 * onCreate, setters called after the dialog is created do not reach the views. Each list's rows
 * come from buildContactItems, which splits a name string and a phone string into tokens and pairs
 * them by index. Tapping a phone passes the text inside its parentheses to the ContactCallback.
 */
package com.synotia.suishenxing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.util.Pair;

import androidx.annotation.NonNull;

import com.welbefen.lib.ui.AutoWrapcontentListView;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.adapter.ListItemAdapter.ItemCallback;
import com.synotia.suishenxing.adapter.ListItemAdapter.ViewHolder;
import com.synotia.suishenxing.beans.DisasterPointContact;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisasterContactDialog extends Dialog {
    /**
     * Only the three-argument constructor sets this; with the other constructors it stays null and
     * phone taps do nothing.
     */
    private ContactCallback listener;
    public DisasterContactDialog(Context context) {
        super(context);
    }

    public DisasterContactDialog(Context context, int themeResId, ContactCallback listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    public DisasterContactDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DisasterContactDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_disaster_point_contact);
        // The lookups must follow setContentView, and updateViews depends on these fields being
        // bound.
        titleView = findViewById(R.id.dialog_title);
        subtitleView = findViewById(R.id.dialog_subtitle);
        firstResponsibleList = findViewById(R.id.firstResponsible);
        firstLiaisonList = findViewById(R.id.firstLiaison);
        secondResponsibleList = findViewById(R.id.secondResponsible);
        thirdResponsibleList = findViewById(R.id.thirdResponsible);
        thirdLiaisonList = findViewById(R.id.thirdLiaison);
        monitoringStaffList = findViewById(R.id.monitoringStaff);

        updateViews();
    }

    @NonNull
    private ListItemAdapter<Pair<SpannableString, SpannableString>> createAdapter(List<Pair<SpannableString, SpannableString>> contactItems) {
        return new ListItemAdapter<>(getContext(), contactItems, new ItemCallback<Pair<SpannableString, SpannableString>>() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, Pair<SpannableString, SpannableString> item, int position, long id) {
            }

            @Override
            public void bindView(ViewHolder holder, Pair<SpannableString, SpannableString> item, int position) {
                TextView tvName = holder.view.findViewById(R.id.tvName);
                TextView tvPhone = holder.view.findViewById(R.id.tvPhone);
                tvName.setText(item.first);
                tvPhone.setText(item.second);
                // The listener is attached on every bind, so a reused row view always acts on the
                // item it currently shows.
                tvPhone.setOnClickListener(v -> {
                    onPhoneClick(item, v);
                });


            }

            private void onPhoneClick(Pair<SpannableString, SpannableString> item, View v) {
                // 取出括号中的电话号码
                Pattern pattern = Pattern.compile("(?<=\\().*(?=\\))");
                // A name with no paired phone has a null second value; isEmpty treats null as
                // empty, so the tap is ignored.
                if (TextUtils.isEmpty(item.second))return;
                Matcher matcher = pattern.matcher(item.second);
                if (matcher.find()){
                    if (listener!=null){
                        listener.onTextClicked(matcher.group());
                    }
                }
            }

            @Override
            public int getLayoutId() {
                return R.layout.dialog_disaster_point_contact_item;
            }
        });
    }

    private void updateViews() {
        // With no title set, the layout's own text is kept.
        if (titleText != null) {
            titleView.setText(titleText);
        }
        // The subtitle view is made visible only when a subtitle is set; otherwise it keeps the
        // visibility given in the layout.
        if (subtitleText != null) {
            subtitleView.setText(subtitleText);
            subtitleView.setVisibility(View.VISIBLE);
        }
        // Without a contact, all six lists are left untouched.
        if (contact != null) {
            // The same steps repeat for each list; the null check lets a layout without this id be
            // used.
            if (firstResponsibleList != null) {
                List<Pair<SpannableString, SpannableString>> contactItems = buildContactItems(contact.getFirstResponsible(),contact.getFirstResponsiblePhone());
                // The first pass installs a new adapter; later passes replace the items on the
                // existing one. The cast assumes the adapter was installed by createAdapter.
                ListItemAdapter<Pair<SpannableString, SpannableString>> adapter = (ListItemAdapter<Pair<SpannableString, SpannableString>>) firstResponsibleList.getAdapter();
                if (adapter == null) {
                    firstResponsibleList.setAdapter(createAdapter(contactItems));
                } else {
                    adapter.setItems(contactItems);
                }
            }

            if (firstLiaisonList != null) {
                List<Pair<SpannableString, SpannableString>> contactItems = buildContactItems(contact.getFirstLiaison(),contact.getFirstLiaisonPhone());
                ListItemAdapter<Pair<SpannableString, SpannableString>> adapter = (ListItemAdapter<Pair<SpannableString, SpannableString>>) firstLiaisonList.getAdapter();
                if (adapter == null) {
                    firstLiaisonList.setAdapter(createAdapter(contactItems));
                } else {
                    adapter.setItems(contactItems);
                }
            }

            if (secondResponsibleList != null) {
                List<Pair<SpannableString, SpannableString>> contactItems = buildContactItems(contact.getSecondResponsible(),contact.getSecondResponsiblePhone());
                ListItemAdapter<Pair<SpannableString, SpannableString>> adapter = (ListItemAdapter<Pair<SpannableString, SpannableString>>) secondResponsibleList.getAdapter();
                if (adapter == null) {
                    secondResponsibleList.setAdapter(createAdapter(contactItems));
                } else {
                    adapter.setItems(contactItems);
                }
            }

            if (thirdResponsibleList != null) {
                List<Pair<SpannableString, SpannableString>> contactItems = buildContactItems(contact.getThirdResponsible(),contact.getThirdResponsiblePhone());
                ListItemAdapter<Pair<SpannableString, SpannableString>> adapter = (ListItemAdapter<Pair<SpannableString, SpannableString>>) thirdResponsibleList.getAdapter();
                if (adapter == null) {
                    thirdResponsibleList.setAdapter(createAdapter(contactItems));
                } else {
                    adapter.setItems(contactItems);
                }
            }

            if (thirdLiaisonList != null) {
                List<Pair<SpannableString, SpannableString>> contactItems = buildContactItems(contact.getThirdLiaison(),contact.getThirdLiaisonPhone());
                ListItemAdapter<Pair<SpannableString, SpannableString>> adapter = (ListItemAdapter<Pair<SpannableString, SpannableString>>) thirdLiaisonList.getAdapter();
                if (adapter == null) {
                    thirdLiaisonList.setAdapter(createAdapter(contactItems));
                } else {
                    adapter.setItems(contactItems);
                }
            }

            if (monitoringStaffList != null) {
                List<Pair<SpannableString, SpannableString>> contactItems = buildContactItems(contact.getMonitoringStaff(),contact.getMonitoringStaffPhone());
                ListItemAdapter<Pair<SpannableString, SpannableString>> adapter = (ListItemAdapter<Pair<SpannableString, SpannableString>>) monitoringStaffList.getAdapter();
                if (adapter == null) {
                    monitoringStaffList.setAdapter(createAdapter(contactItems));
                } else {
                    adapter.setItems(contactItems);
                }
            }
        }
    }

    /**
     * Returns one (name, phone) pair per name token. Phones are matched to names by position, and
     * a name without a matching phone gets a null phone.
     */
    private List<Pair<SpannableString, SpannableString>> buildContactItems(String name, String phone) {
        // A token is a run of word characters, CJK ideographs, or ASCII or full-width parentheses;
        // any other character, such as a comma, space or slash, separates tokens.
        Pattern pattern = Pattern.compile("(\\w|[\\u4E00-\\u9FFF]|\\(|\\)|（|）)+");

        List<String> names = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        List<Pair<SpannableString, SpannableString>> contactItems = new ArrayList<>();
        // A null or empty name gives an empty list, whatever the phone holds.
        if (TextUtils.isEmpty(name))return contactItems;
        // 去掉括号内的备注后再逐个拆分
        String s = name.replaceAll("[\\(|（）][^\\)|^）]*[\\)|）]", "");
        Matcher contentMatcher = pattern.matcher(s);
        while (contentMatcher.find()) {
            names.add(contentMatcher.group());
        }

        // A null phone leaves the phone list empty, so every name is paired with null.
        if (phone != null) {
            Matcher phoneMatcher = pattern.matcher(phone.replaceAll("[\\(|（）][^\\)|^）]*[\\)|）]", ""));
            while (phoneMatcher.find()) {
                phones.add(phoneMatcher.group());
            }
        }

        if (names.size()>0){
            // The break at names.size() limits the rows to the number of names. For names [A, B]
            // and phones [111, 222, 333], the rows are (A, "(111)") and (B, "(222)"), and 333 is
            // dropped.
            for (int i = 0, namesLength = Math.max(names.size(),phones.size()); i < namesLength; i++) {
                if (i >= names.size())break;
                SpannableString n = new SpannableString(names.get(i));
                // Wrapping the phone in ASCII parentheses is what lets onPhoneClick's pattern
                // extract it again.
                SpannableString p = i<phones.size()?(new SpannableString("(" + phones.get(i) + ")")):null;
                contactItems.add(new Pair<>(n, p));
            }
        }
        return contactItems;
    }

    private TextView titleView;
    private TextView subtitleView;
    private AutoWrapcontentListView firstResponsibleList;
    private AutoWrapcontentListView firstLiaisonList;
    private AutoWrapcontentListView secondResponsibleList;
    private AutoWrapcontentListView thirdResponsibleList;
    private AutoWrapcontentListView thirdLiaisonList;
    private AutoWrapcontentListView monitoringStaffList;

    private SpannableString titleText, subtitleText;

    private DisasterPointContact contact;

    public DisasterPointContact getContact() {
        return contact;
    }

    public SpannableString getSubtitle() {
        return subtitleText;
    }

    public SpannableString getTitle() {
        return titleText;
    }

    /**
     * This is read only by updateViews during onCreate, so it must be called before the dialog is
     * first shown.
     */
    public void setContact(DisasterPointContact contact) {
        this.contact = contact;
    }

    public void setSubtitle(SpannableString subtitle) {
        this.subtitleText = subtitle;
    }

    public void setTitle(SpannableString title) {
        this.titleText = title;
    }
    /**
     * Receives the text found between the parentheses of a tapped phone entry.
     */
    public interface  ContactCallback{
        void onTextClicked(String text);
    }
}
