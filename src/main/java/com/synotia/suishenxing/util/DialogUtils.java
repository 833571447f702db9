/*
 * Binds form fields to bottom selection dialogs and shows date, time and list pickers, turning
 * plain string option lists into KeyValue rows keyed by their index. Most option and action
 * binders install a click handler that strips a parenthesised note after 其他 or 其它 from the field
 * text and opens a single- or multi-choice dialog with what remains pre-selected. They then report
 * the choice through OptionValueListener and write it back to the field. Every list dialog is
 * built on BottomSearchDialog.Builder with an ItemProvider that gives each item a key, a
 * searchable text and a row layout, plus a selection listener that turns the dialog's selection
 * list into the callback value. The only state is the pickOptions menu list used by
 * bindImageField.
 */
package com.synotia.suishenxing.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import option.OptionSelectListener;
import option.PhotoPickCallback;

import com.app.utils.AppLauncher;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.TripleKeyValue;
import com.synotia.suishenxing.fragment.DatePickerDialogFragment;
import com.synotia.suishenxing.fragment.TimePickerDialogFragment;
import com.synotia.suishenxing.view.BottomSearchDialog;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormOptionField;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every method is static and the only field is a constant list, so callers use the class without
 * creating instances.
 */
public class DialogUtils {
    /**
     * Menu texts that bindImageField compares by position: entries 0 and 1 choose camera and
     * gallery picking, and entries 2 and 3 launch other apps through AppLauncher. Reordering or
     * inserting entries changes which action a chosen text triggers. The double-brace initialiser
     * fills an anonymous ArrayList subclass once, when the class loads.
     */
    private static final List<String> pickOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    /**
     * Binds a multi-select dialog to an option field, together with the second-text listener and
     * config callback that handle a note attached to the 其他 or 其它 entry. The click handler reads
     * the field text when it runs, so it always starts from what the field currently shows.
     */
    public static void bindOptionField(@NonNull final FragmentManager fragmentManager,
                                       @NonNull final FormOptionField formOptionField,
                                       @NonNull List<String> optionList,
                                       @NonNull final OptionValueListener<String> onValueChangeListener) {
        formOptionField.setOnOptionClick((v) -> {
            // 弹出搜索框
            String keyWord = formOptionField.getText();
            // Matches a bracketed note in ASCII or full-width parentheses that directly follows 其他
            // or 其它. The lookbehind keeps those two characters out of the match, so only the
            // bracketed part is removed.
            Pattern pattern = Pattern.compile("(?<=其[他它])[\\(（](.*?)[\\)）]");
            boolean isOtherOption = pattern.matcher(keyWord).find();
            if (isOtherOption) {
                // Example: field text A 其它（x） becomes A 其它, so the dialog can find the 其它 entry in
                // optionList by exact text.
                keyWord = keyWord.replaceAll("(?<=其[他它])[\\(（](.*?)[\\)）]", "");
            }
            // showSearchChoice opens a multi-select dialog with search hidden. It ticks each
            // space-separated word of keyWord that is found in optionList, and it returns the
            // picked option texts joined by single spaces, in list order.
            showSearchChoice(fragmentManager, optionList, keyWord, (searchResult) -> {
                String optVal = searchResult;
                // When any picked text contains 其它 or 其他 and the field's second text is filled,
                // the note is appended in parentheses at the end of the whole string. Example:
                // picks A and 其他 with second text x give A 其他(x).
                if ((optVal.contains("其它") || optVal.contains("其他"))
                        && !TextUtils.isEmpty(formOptionField.getSecondText())) {
                    optVal += "(" + formOptionField.getSecondText() + ")";
                }
                // The listener receives the value with the note, while the field shows the bare
                // selection. The next click therefore finds plain option texts to pre-select.
                onValueChangeListener.onValueChanged(formOptionField, optVal);
                formOptionField.setText(searchResult);
            });
        });
        // Runs when the second text is edited. The note is inserted after every occurrence of 其它,
        // or after every 其他 when there is no 其它, and the rest of the text stays in place. Example:
        // text 其它 B with note x reports 其它(x) B. Text containing neither word reports nothing.
        formOptionField.setOnSecondTextChangedListener((v, secondText) -> {
            String fieldText = formOptionField.getText();
            if (fieldText.contains("其它")) {
                onValueChangeListener.onValueChanged(formOptionField, fieldText.replace("其它", String.format("其它(%s)", secondText)));
            } else if (fieldText.contains("其他")) {
                onValueChangeListener.onValueChanged(formOptionField, fieldText.replace("其他", String.format("其他(%s)", secondText)));
            }
        });

        // Returns true when the whole text ends in 其他 or 其它, either bare or followed by one
        // ASCII-parenthesised note, for example A 其他 or 其它(x). Any other text, such as 其他 B, gives
        // false. Because matches tests the whole string, full-width parentheses do not satisfy the
        // second pattern.
        formOptionField.setConfigCallback((field) -> {
            if (field.getText().matches(".*其[他|它]")) {
                return true;
            } else if (field.getText().matches(".*其[他|它]\\(.*\\)")) {
                return true;
            }
            return false;
        });
    }

    /**
     * Action-field variant of bindOptionField. It uses the same keyword stripping and multi-select
     * dialog, but no note is appended, and no second-text listener or config callback is
     * installed.
     */
    public static void bindActionField(@NonNull final FragmentManager fragmentManager,
                                       @NonNull final FormInputActionField formInputActionField,
                                       @NonNull List<String> optionList,
                                       @NonNull final OptionValueListener<String> onValueChangeListener) {

        formInputActionField.setOnActionClickListener((v) -> {
            // 弹出搜索框
            String keyWord = formInputActionField.getText();
            Pattern pattern = Pattern.compile("(?<=其[他它])[\\(（](.*?)[\\)）]");
            boolean isOtherOption = pattern.matcher(keyWord).find();
            if (isOtherOption) {
                keyWord = keyWord.replaceAll("(?<=其[他它])[\\(（](.*?)[\\)）]", "");
            }
            // The space-joined selection goes to the listener and the field unchanged.
            showSearchChoice(fragmentManager, optionList, keyWord, (searchResult) -> {
                onValueChangeListener.onValueChanged(formInputActionField, searchResult);
                formInputActionField.setText(searchResult);
            });
        });

    }

    /**
     * Installs a handler on the add-image button that shows optionList as a menu and maps the
     * chosen text to a pick source by comparing it with pickOptions. It also passes taps on
     * existing images to photoSelectCallback. optionList is what the user sees, so it must contain
     * the pickOptions texts for camera or gallery picking to be reachable.
     */
    public static void bindImageField(final FragmentManager fragmentManager,
                                      final ImagePickHelper imagePickHelper,
                                      final FormImageField formImageField,
                                      @NonNull List<String> optionList,
                                      final ImagePickHelper.StringListCallback imageCallback,
                                      // 图片查看功能
                                      final PhotoPickCallback photoSelectCallback) {
        // 配置添加图片模式
        formImageField.setOnAddImageClick((View v) -> {
            // Remaining capacity is computed on each click from the current image count. Example:
            // maxNum 9 with 3 images gives 6, which is handed to pickImages as the allowed number.
            int allowedPickNum = formImageField.maxNum - formImageField.getImageData().size();
            //  弹出菜单
            showMenuDialog(fragmentManager, optionList,"", (result) -> {
                ImagePickHelper.PickLocation pickLocation = null;
                // The chosen text is compared with the fixed pickOptions, not with optionList:
                // entry 0 selects CAMERA and entry 1 selects GALLERY. Text that matches no entry
                // leaves pickLocation null, and nothing happens.
                if (pickOptions.get(0).equals(result)) {
                    pickLocation = ImagePickHelper.PickLocation.CAMERA;
                } else if (pickOptions.get(1).equals(result)) {
                    pickLocation = ImagePickHelper.PickLocation.GALLERY;
                } else if (pickOptions.get(2).equals(result)) {
                    // Entries 2 and 3 launch another app with the button's context and leave
                    // pickLocation null, so no image pick starts for them.
                    AppLauncher.launchNotesApp(v.getContext());
                } else if (pickOptions.get(3).equals(result)) {
                    AppLauncher.launchHsjApp(v.getContext());
                }
                if (pickLocation != null) {
                    // imageCallback receives the picked images as a list of strings from
                    // ImagePickHelper.
                    imagePickHelper.pickImages(pickLocation, imageCallback, allowedPickNum);
                }
            });
        });

        // Taps on images already in the field go straight to photoSelectCallback; this method adds
        // no handling of its own for them.
        formImageField.setOnImageClickListener(photoSelectCallback);
    }

    /**
     * Unlike bindImageField, this installs no click handler: calling it shows the menu at once, so
     * callers invoke it at the moment the menu should appear. Choice 0 of optionList picks from
     * camera video and choice 1 from the gallery.
     */
    public static void bindVideoField(final FragmentManager fragmentManager,
                                      final ImagePickHelper imagePickHelper,
                                      final FormCustomField formCustomField,
                                      @NonNull List<String> optionList,
                                      final ImagePickHelper.UriListCallback uriListCallback,
                                      Context context) {
        // Capacity is fixed when the menu opens. Example: maxNum 3 with 1 video already present
        // allows 2.
        int allowedPickNum = formCustomField.maxNum - formCustomField.getData().size();
        //  弹出菜单
        showMenuDialog(fragmentManager, optionList,"", (result) -> {
            ImagePickHelper.PickLocation pickLocation = null;
            // Here the choice is compared with optionList itself by position, so the caller's list
            // order decides the mapping, and any entries past the second do nothing.
            if (optionList.get(0).equals(result)) {
                pickLocation = ImagePickHelper.PickLocation.CAMERA_VIDEO;
            } else if (optionList.get(1).equals(result)) {
                pickLocation = ImagePickHelper.PickLocation.GALLERY_VIDEO;
            }
            if (pickLocation != null) {
                // The context argument is passed on to pickVideos along with the capacity and
                // uriListCallback.
                imagePickHelper.pickVideos(pickLocation, uriListCallback, allowedPickNum, context);
            }
        });
    }

    /**
     * Delegates to bindOptionFieldWithFlag with flag true. This gives a single-choice dialog with
     * deselect allowed, plus the second-text listener and config callback.
     */
    public static void bindOptionFieldSimple(@NonNull final FragmentManager fragmentManager,
                                       @NonNull final FormOptionField formOptionField,
                                       @NonNull List<String> optionList,
                                       @NonNull final OptionValueListener<String> onValueChangeListener) {
        bindOptionFieldWithFlag(fragmentManager, formOptionField, optionList, true,  onValueChangeListener);
    }

    /**
     * Multi-select counterpart of bindOptionField: the picked options come back joined with one
     * space, as showSearchChoice gives them, and the field shows that text.
     */
    public static void bindMultiOptionField(@NonNull final FragmentManager fragmentManager,
                                            @NonNull final FormOptionField formOptionField,
                                            @NonNull List<String> optionList,
                                            @NonNull final OptionValueListener<String> onValueChangeListener) {
        // A field with empty text pre-selects nothing. Otherwise its text is split on spaces by
        // showMultiChoiceByIndex, so a value stored by this method reopens with the same options
        // ticked.
        formOptionField.setOnOptionClick((v) -> showSearchChoice(fragmentManager, optionList,
                TextUtils.isEmpty(formOptionField.getText()) ? "" : formOptionField.getText(), text -> {
                    formOptionField.setText(text);
                    onValueChangeListener.onValueChanged(formOptionField, text);
                }));
    }

    /**
     * Delegates to bindOptionFieldDialog with allowDeselect true.
     */
    public static void bindOptionFieldDefault(@NonNull final FragmentManager fragmentManager,
                                              @NonNull final FormOptionField formOptionField,
                                              @NonNull List<String> optionList,
                                              @NonNull final OptionValueListener<String> onValueChangeListener) {
        bindOptionFieldDialog(fragmentManager, formOptionField, optionList, true, onValueChangeListener);
    }

    /**
     * Single-choice counterpart of bindOptionField. It opens showSingleChoiceWithIcon with the
     * stripped field text pre-selected and true as hasSearchBar. It installs only the click
     * handler, not the second-text listener or config callback that bindOptionFieldWithFlag adds.
     */
    public static void bindOptionFieldDialog(@NonNull final FragmentManager fragmentManager,
                                       @NonNull final FormOptionField formOptionField,
                                       @NonNull List<String> optionList,
                                             boolean allowDeselect,
                                       @NonNull final OptionValueListener<String> onValueChangeListener) {
        formOptionField.setOnOptionClick((v) -> {
            // 弹出搜索框
            String keyWord = formOptionField.getText();
            Pattern pattern = Pattern.compile("(?<=其[他它])[\\(（](.*?)[\\)）]");
            boolean isOtherOption = pattern.matcher(keyWord).find();
            if (isOtherOption) {
                keyWord = keyWord.replaceAll("(?<=其[他它])[\\(（](.*?)[\\)）]", "");
            }
            // showSingleChoiceWithIcon pre-selects by exact match of keyWord against optionList,
            // so stripping the note first lets 其他(x) reopen with 其他 ticked.
            showSingleChoiceWithIcon(fragmentManager, optionList, keyWord, allowDeselect, (optionValue) -> {
                String optVal = optionValue;
                // optionValue is null when the dialog reports an empty selection. The guard then
                // skips the note, and null reaches both the listener and setText.
                if (!TextUtils.isEmpty(optionValue)) {
                    if ((optVal.contains("其它") || optVal.contains("其他"))
                            && !TextUtils.isEmpty(formOptionField.getSecondText())) {
                        optVal += "(" + formOptionField.getSecondText() + ")";
                    }
                }
                onValueChangeListener.onValueChanged(formOptionField, optVal);
                formOptionField.setText(optionValue);
            },true);
        });
    }

    /**
     * Same click behaviour as bindOptionFieldDialog, with flag passed as the deselect setting. It
     * also adds the second-text listener and config callback that bindOptionField installs, so
     * note edits are reported while the dialog stays single choice.
     */
    public static void bindOptionFieldWithFlag(@NonNull final FragmentManager fragmentManager,
                                                @NonNull final FormOptionField formOptionField,
                                                @NonNull List<String> optionList,
                                                boolean flag,
                                                @NonNull final OptionValueListener<String> onValueChangeListener) {
        formOptionField.setOnOptionClick((v) -> {
            // 弹出搜索框
            String keyWord = formOptionField.getText();
            Pattern pattern = Pattern.compile("(?<=其[他它])[\\(（](.*?)[\\)）]");
            boolean isOtherOption = pattern.matcher(keyWord).find();
            if (isOtherOption) {
                keyWord = keyWord.replaceAll("(?<=其[他它])[\\(（](.*?)[\\)）]", "");
            }
            // flag goes to showSingleChoiceWithIcon as onlySingleSelect, which that method passes
            // to setAllowDeselect.
            showSingleChoiceWithIcon(fragmentManager, optionList, keyWord, flag, (optionValue) -> {
                String optVal = optionValue;
                if (!TextUtils.isEmpty(optionValue)) {
                    if ((optVal.contains("其它") || optVal.contains("其他"))
                            && !TextUtils.isEmpty(formOptionField.getSecondText())) {
                        optVal += "(" + formOptionField.getSecondText() + ")";
                    }
                }
                onValueChangeListener.onValueChanged(formOptionField, optVal);
                formOptionField.setText(optionValue);
            },true);
        });
        formOptionField.setOnSecondTextChangedListener((v, secondText) -> {
            String fieldText = formOptionField.getText();
            if (fieldText.contains("其它")) {
                onValueChangeListener.onValueChanged(formOptionField, fieldText.replace("其它", String.format("其它(%s)", secondText)));
            } else if (fieldText.contains("其他")) {
                onValueChangeListener.onValueChanged(formOptionField, fieldText.replace("其他", String.format("其他(%s)", secondText)));
            }
        });

        formOptionField.setConfigCallback((field) -> {
            if (field.getText().matches(".*其[他|它]")) {
                return true;
            } else if (field.getText().matches(".*其[他|它]\\(.*\\)")) {
                return true;
            }
            return false;
        });
    }

    /**
     * Delegates to bindActionFieldDialog with allowDeselect true.
     */
    public static void bindActionFieldDefault(@NonNull final FragmentManager fragmentManager,
                                       @NonNull final FormInputActionField formInputActionField,
                                       @NonNull List<String> optionList,
                                       @NonNull final OptionValueListener<String> onValueChangeListener) {
        bindActionFieldDialog(fragmentManager, formInputActionField, optionList, true, onValueChangeListener);
    }

    /**
     * Single-choice action variant. The click strips the note as the option binders do and opens
     * showSingleChoiceWithIcon with false as hasSearchBar. The chosen value, which may be null,
     * goes unchanged to the listener and the field.
     */
    public static void bindActionFieldDialog(@NonNull final FragmentManager fragmentManager,
                                       @NonNull final FormInputActionField formInputActionField,
                                       @NonNull List<String> optionList,
                                       boolean allowDeselect,
                                       @NonNull final OptionValueListener<String> onValueChangeListener) {

        formInputActionField.setOnActionClickListener((v) -> {
            // 弹出搜索框
            String keyWord = formInputActionField.getText();
            Pattern pattern = Pattern.compile("(?<=其[他它])[\\(（](.*?)[\\)）]");
            boolean isOtherOption = pattern.matcher(keyWord).find();
            if (isOtherOption) {
                keyWord = keyWord.replaceAll("(?<=其[他它])[\\(（](.*?)[\\)）]", "");
            }
            showSingleChoiceWithIcon(fragmentManager, optionList, keyWord, allowDeselect, (optionValue) -> {
                onValueChangeListener.onValueChanged(formInputActionField, optionValue);
                formInputActionField.setText(optionValue);
            },false);
        });

    }

    /**
     * Shows the date picker on the host's fragment manager: an activity uses its support manager
     * and a fragment uses its child manager. Any other host shows nothing, and the listener is
     * never called. year, month and day are handed to the fragment's factory as the initial date.
     */
    public static void showDatePickerDialog(Object hostUI, DateSetListener dateSetListener, int year, int month, int day) {
        DatePickerDialogFragment pickerDialogFragment = DatePickerDialogFragment.newInstance(year, month, day);
        pickerDialogFragment.setListener(dateSetListener);
        if (hostUI instanceof AppCompatActivity) {
            // The simple class name is the fragment tag, so every date picker shown through here
            // shares one tag.
            pickerDialogFragment.show(((AppCompatActivity) hostUI).getSupportFragmentManager(), DatePickerDialogFragment.class.getSimpleName());
        } else if (hostUI instanceof androidx.fragment.app.Fragment) {
            pickerDialogFragment.show(((androidx.fragment.app.Fragment) hostUI).getChildFragmentManager(), DatePickerDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Receives the date picked in DatePickerDialogFragment, with the values as that fragment
     * supplies them.
     */
    public interface DateSetListener {
        void onDateSet(int year, int month, int day);
    }

    /**
     * Builds unpadded text such as 2024-2-9 and validates it with isValidDate. SimpleDateFormat
     * parses one-digit numeric fields against MM and dd, so the missing zeros do not matter.
     * Example: 2023, 2, 29 fails because 2023 is not a leap year.
     */
    public static boolean isValidDateParts(int year, int month, int day) {
        return isValidDate(year + "-" + month + "-" + day);
    }

    /**
     * Returns false for any text that SimpleDateFormat cannot parse as yyyy-MM-dd, including null,
     * because the NullPointerException from parse is caught by the general catch. A new formatter
     * per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    public static boolean isValidDate(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Non-lenient mode rejects out-of-range fields, such as month 13 or day 31 in April,
            // instead of rolling them into the next month or year.
            dateFormat.setLenient(false);
            dateFormat.parse(dateStr);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same host dispatch as showDatePickerDialog: an activity's support manager, a
     * fragment's child manager, and otherwise no dialog.
     */
    public static void showTimePickerDialog(Object hostUI, TimeSetListener timeSetListener, int currentHour, int currentMinute) {
        TimePickerDialogFragment fragment = TimePickerDialogFragment.newInstance(currentHour, currentMinute);
        fragment.setListener(timeSetListener);
        if (hostUI instanceof AppCompatActivity) {
            fragment.show(((AppCompatActivity) hostUI).getSupportFragmentManager(), TimePickerDialogFragment.class.getSimpleName());
        } else if (hostUI instanceof androidx.fragment.app.Fragment) {
            fragment.show(((androidx.fragment.app.Fragment) hostUI).getChildFragmentManager(), TimePickerDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Same non-lenient check as isValidDate, with a time part. Example: 2024-01-31 23:59:59
     * passes, while 2024-01-31 24:00:00 fails because HH allows only 0 to 23 when leniency is off.
     */
    public static boolean isValidDateTime(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            dateFormat.setLenient(false);
            dateFormat.parse(dateStr);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Receives the hour and minute picked in TimePickerDialogFragment.
     */
    public interface TimeSetListener {
        void onTimeSet(int hour, int minute);
    }

    /**
     * 通用的下拉单/多选菜单
     */
    public static void showSingleChoiceWithIcon(FragmentManager mFragmentManager, List<String> titles,
                                                 String selecteds, boolean onlySingleSelect,
                                                 SingleSelectListener<String> listener, boolean hasSearchBar) {
        // Rows are keyed by their position as a string, so the keys run 0, 1, 2 and so on.
        List<KeyValue> keyValues = toKeyValues(titles);
        String preSelecteds = "";
        // Pre-selection turns an option text into its index key. Example: titles A, B, C with
        // selecteds B give 1. Empty or unknown text pre-selects nothing, and with duplicate titles
        // the first position wins.
        if (!TextUtils.isEmpty(selecteds) && titles.indexOf(selecteds) != -1) {
            preSelecteds = titles.indexOf(selecteds) + "";

        }
        // initWithSearch receives the index key string rather than the text, because getKey below
        // identifies rows by key.
        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithSearch(preSelecteds, keyValues, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        // The icon marks the selected row and is hidden on the others.
                        if (selected) {
                            contentIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentIcon.setVisibility(View.GONE);
                        }
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        // The callback reports only the first selection's text, or null when the
                        // selection is null or empty, and then closes the dialog. With a null
                        // listener the dialog stays open. hasSearchBar goes to setSearchHidden and
                        // onlySingleSelect goes to setAllowDeselect.
                        if (listener != null) {
                            listener.onSelect(selections != null && selections.size() > 0 ? selections.get(0).value : null);
                            dialog.dismiss();
                        }
                    }
                }).setSearchHidden(hasSearchBar).setAllowDeselect(onlySingleSelect).show();

    }

    /**
     * Single-choice dialog over TripleKeyValue items that returns the whole chosen item, with an
     * image per row taken from item.second.
     */
    public static void showTripleChoice(FragmentManager mFragmentManager, List<TripleKeyValue> items,
                                        String preSelection, boolean allowDeselection,
                                        final SingleSelectListener<TripleKeyValue> listener, boolean isSearch) {
        String preSelected = "";
        // The pre-selection is matched against item.first and passed as that item's key, item.third,
        // which the rows are keyed by.
        if (!TextUtils.isEmpty(preSelection)) {
            for (int i = 0; i < items.size(); i++) {
                if (preSelection.equals(items.get(i).first)) {
                    preSelected = items.get(i).third;
                    break;
                }
            }
        }

        // Rows are keyed by item.third, and they are labelled and searched by item.first.
        new BottomSearchDialog.Builder<TripleKeyValue>(mFragmentManager)
                .initWithSearch(preSelected, items, new BottomSearchDialog.ItemProvider<TripleKeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result3;
                    }

                    @Override
                    public Class<TripleKeyValue> getItemClass() {
                        return TripleKeyValue.class;
                    }

                    @Override
                    public String getKey(TripleKeyValue item) {
                        return item.third;
                    }

                    @Override
                    public String getSearchableText(TripleKeyValue item) {
                        return item.first;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, TripleKeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon1 = viewHolder.itemView.findViewById(R.id.content_icon1);
                        ImageView contentIcon2 = viewHolder.itemView.findViewById(R.id.content_icon2);
                        contentText.setText(getSearchableText(item));
                        // The first icon shows item.second as an image resource on every row and
                        // the second icon is hidden. The selected flag is not used, so no row
                        // shows a selection mark.
                        contentIcon1.setVisibility(View.VISIBLE);
                        contentIcon1.setImageResource(item.second);
                        contentIcon2.setVisibility(View.GONE);
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<TripleKeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<TripleKeyValue> dialog, List<TripleKeyValue> selections) {
                        if (listener != null) {
                            // Returns the whole first selected item, or null when there is none,
                            // and then closes the dialog.
                            listener.onSelect(selections != null && selections.size() > 0 ? selections.get(0) : null);
                            dialog.dismiss();
                        }
                    }
                }).setSearchHidden(isSearch).setAllowDeselect(allowDeselection).show();
    }

    /**
     * Multi-row variant whose callback gets the raw selection list and the dialog itself. Rows
     * never show an icon.
     */
    public static void showListChoice(final FragmentManager mFragmentManager, List<KeyValue> keyValues,
                                               String preSelection, boolean allowDeselection, final ListSelectListener<List<KeyValue>> listener, boolean showInput) {
        String preSelected = "";
        if (!TextUtils.isEmpty(preSelection) && keyValues.indexOf(preSelection) != -1) {
            preSelected = keyValues.indexOf(preSelection) + "";
        }

        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithSearch(preSelected, keyValues, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        contentIcon.setVisibility(View.GONE);
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            // Unlike the single-choice helpers, this does not dismiss the dialog;
                            // the listener must do that through the dialog argument when it is
                            // finished.
                            listener.onListSelected(selections, dialog);
                        }
                    }
                }).setSearchHidden(showInput).setAllowDeselect(allowDeselection).show();
    }

    /**
     * Wraps each title in a KeyValue keyed by its position: A, B gives (0, A) and (1, B). Null
     * input yields an empty list rather than null.
     */
    public static List<KeyValue> toKeyValues(List<String> titles) {
        List<KeyValue> keyValues = new ArrayList<>();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                keyValues.add(new KeyValue(i + "", titles.get(i)));
            }
        }
        return keyValues;
    }

    /**
     * Pairs keys and values by position up to the shorter list and drops the rest: three keys and
     * two values give two pairs. If either list is null, the result is an empty list.
     */
    private static List<KeyValue> zipKeyValues(List<String> keys, List<String> values) {
        List<KeyValue> keyValues = new ArrayList<>();
        if (keys != null && values != null) {
            int minSize = Math.min(keys.size(), values.size());
            for (int i = 0; i < minSize; i++) {
                keyValues.add(new KeyValue(keys.get(i), values.get(i)));
            }
        }
        return keyValues;
    }

    /**
     * Array form of toKeyValues with the same index keys; a null array gives an empty list.
     */
    public static List<KeyValue> varargsToKeyValues(String... titles) {
        List<KeyValue> keyValues = new ArrayList<>();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                keyValues.add(new KeyValue(i + "", titles[i]));
            }
        }
        return keyValues;
    }

    /**
     * Single-choice shortcut that allows deselect and passes true as hasSearchBar.
     */
    public static void showSingleChoiceDefault(final FragmentManager mFragmentManager, List<String> titles,
                                              String preSelection, SingleSelectListener<String> listener) {
        showSingleChoiceWithIcon(mFragmentManager, titles, preSelection, true, listener, true);
    }


    /**
     * Takes ready KeyValue rows, so preSelection must already be a row key, not a display text.
     * Search is set hidden, and deselect is left at the builder's default.
     */
    public static void showSingleChoiceChecked(final FragmentManager mFragmentManager, List<KeyValue> keyValues,
                                              String preSelection, SingleSelectListener<KeyValue> listener) {
        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithSearch(preSelection, keyValues, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        if (selected) {
                            contentIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentIcon.setVisibility(View.GONE);
                        }
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            listener.onSelect(selections != null && selections.size() > 0 ? selections.get(0) : null);
                            dialog.dismiss();
                        }
                    }
                }).setSearchHidden(true).show();
    }

    /**
     * Same dialog as showSingleChoiceChecked. Its callback passes on the first item of a non-null
     * selection list, or null when the list itself is null.
     */
    public static void showSingleChoiceHiddenSearch(final FragmentManager mFragmentManager, List<KeyValue> keyValues,
                                                    String preSelection, SingleSelectListener<KeyValue> listener) {
        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithSearch(preSelection, keyValues, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        if (selected) {
                            contentIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentIcon.setVisibility(View.GONE);
                        }
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            listener.onSelect(selections != null ? selections.get(0) : null);
                            dialog.dismiss();
                        }
                    }
                }).setSearchHidden(true).show();
    }

    /**
     * The title argument is passed to initWithSearch where the other helpers pass the pre-selected
     * key. No search or deselect setting is applied, so the builder's defaults hold.
     */
    public static void showSingleChoiceDialog(FragmentManager mFragmentManager, List<KeyValue> keyValues, String title, SingleSelectListener<KeyValue> listener) {

        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithSearch(title, keyValues, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        if (selected) {
                            contentIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentIcon.setVisibility(View.GONE);
                        }
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            listener.onSelect(selections != null ? selections.get(0) : null);
                            dialog.dismiss();
                        }
                    }
                }).show();
    }
    /**
     * Same flow as showSingleChoiceWithIcon, including index-key pre-selection and a text-only
     * result. The row icon is hidden on every row, so the selection is not marked.
     */
    public static void showSingleChoiceNoIcon(FragmentManager mFragmentManager, List<String> titles,
                                                 String preSelection, boolean allowDeselection,
                                                 final SingleSelectListener<String> listener, boolean isSearch) {
        List<KeyValue> keyValues = toKeyValues(titles);
        String preSelected = "";
        if (!TextUtils.isEmpty(preSelection) && titles.indexOf(preSelection) != -1) {
            preSelected = titles.indexOf(preSelection) + "";
        }

        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithSearch(preSelected, keyValues, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                            contentIcon.setVisibility(View.GONE);
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            listener.onSelect(selections != null && selections.size() > 0 ? selections.get(0).value : null);
                            dialog.dismiss();
                        }
                    }
                }).setSearchHidden(isSearch).setAllowDeselect(allowDeselection).show();
    }
    /**
     * KeyValue single-choice dialog that uses the builder's defaults for search and deselect.
     * preSelection is a row key, and the callback gets the first selected item.
     */
    public static void showSingleChoiceSimple(final FragmentManager mFragmentManager, List<KeyValue> titles,
                                               String preSelection, SingleSelectListener<KeyValue> listener) {
        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithSearch(preSelection, titles, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        if (selected) {
                            contentIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentIcon.setVisibility(View.GONE);
                        }
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            listener.onSelect(selections != null ? selections.get(0) : null);
                            dialog.dismiss();
                        }
                    }
                }).show();
    }
    /**
     * Multi-choice dialog over ready KeyValue rows, with checkedTitles used as the keys ticked at
     * start. Search is hidden and deselect is allowed.
     */
    public static void showMultiChoiceDialog(FragmentManager mFragmentManager, List<KeyValue> keyValues, List<String> checkedTitles, SingleSelectListener<List<KeyValue>> listener) {
        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithKeys(checkedTitles, keyValues, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        if (selected) {
                            contentIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentIcon.setVisibility(View.GONE);
                        }
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            // Several picks are sorted in place by key using String comparison, so
                            // keys 10 and 2 come out as 10 then 2. The sorted list is what the
                            // listener receives.
                            if (selections != null && selections.size() > 1) {
                                Collections.sort(selections, new Comparator<KeyValue>() {
                                    @Override
                                    public int compare(KeyValue o1, KeyValue o2) {
                                        return o1.key.compareTo(o2.key);
                                    }
                                });
                            }
                            listener.onSelect(selections);
                            dialog.dismiss();
                        }
                    }
                }).setSearchHidden(true).setAllowDeselect(true).show();
    }

    /**
     * Shortcut for showMultiChoiceByIndex with deselect allowed. bindOptionField, bindActionField
     * and bindMultiOptionField use it, so its space-joined result is the value they store.
     */
    public static void showSearchChoice(final FragmentManager mFragmentManager, List<String> titles,
                                        String preSelection, SingleSelectListener<String> listener) {
        showMultiChoiceByIndex(mFragmentManager, titles, preSelection, true, listener);
    }

    /**
     * keyWords become the row keys and arrangedKeys the row texts, paired by position.
     * arrangedValues are the keys ticked at start, and the result is the key-sorted selection
     * list.
     */
    public static void showMultiChoiceWithValues(final FragmentManager mFragmentManager, List<String> keyWords, List<String> arrangedKeys, List<String> arrangedValues,
                                                 SingleSelectListener<List<KeyValue>> listener) {
        showMultiChoiceDialog(mFragmentManager, zipKeyValues(keyWords, arrangedKeys), arrangedValues, listener);
    }

    /**
     * Works on plain strings throughout: options become index-keyed rows, the checked text is
     * split into words to find the rows to tick, and the picks come back as one space-joined
     * string. checkedWords must not be null, since split is called on it directly.
     */
    public static void showMultiChoiceByIndex(final FragmentManager mFragmentManager, List<String> keyWords,
                                              String checkedWords, boolean showInput,
                                              final SingleSelectListener<String> listener) {
        List<KeyValue> keyValues = toKeyValues(keyWords);
        List<String> checkedKeys = new ArrayList<>();
        // Splitting on single spaces means an option whose text itself contains a space is not
        // re-ticked from its text. Example: keyWords A, B, C with checkedWords C A tick keys 2 and
        // 0. Unknown or empty words are skipped.
        String[] words = checkedWords.split(" ");
        for (String word : words) {
            if (!TextUtils.isEmpty(word) && keyWords.indexOf(word) != -1) {
                checkedKeys.add(keyWords.indexOf(word) + "");
            }
        }

        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithKeys(checkedKeys, keyValues, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        if (selected) {
                            contentIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentIcon.setVisibility(View.GONE);
                        }
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            // Keys are index strings from toKeyValues, so they are parsed back to
                            // ints to restore list order. Example: picks C then A come back as A
                            // C.
                            if (selections.size() > 1) {
                                Collections.sort(selections, new Comparator<KeyValue>() {
                                    @Override
                                    public int compare(KeyValue o1, KeyValue o2) {
                                        return Integer.parseInt(o1.key) - Integer.parseInt(o2.key);
                                    }
                                });
                            }
                            // Values are joined with one space and no trailing separator. An empty
                            // selection gives an empty string, which is passed to the listener as
                            // is.
                            StringBuilder selectedBuilder = new StringBuilder();
                            int len = selections.size();
                            for (int i = 0; i < len; i++) {
                                selectedBuilder.append(selections.get(i).value);
                                if (i != len - 1) {
                                    selectedBuilder.append(' ');
                                }
                            }
                            listener.onSelect(selectedBuilder.toString());
                            dialog.dismiss();
                        }
                    }
                }).setSearchHidden(true).setAllowDeselect(showInput).show();
    }

    /**
     * Menu variant that uses the menu row layout, hides search and applies no deselect setting.
     * Pre-selection works by index, as in showSingleChoiceWithIcon.
     */
    public static void showMenuDialog(final FragmentManager mFragmentManager, List<String> titles,
                                      String preSelection, final SingleSelectListener<String> listener) {
        List<KeyValue> keyValues = toKeyValues(titles);
        String preSelected = "";
        if (!TextUtils.isEmpty(preSelection)&& titles.indexOf(preSelection) != -1) {
            preSelected = titles.indexOf(preSelection) + "";
        }

        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithSearch(preSelected, keyValues, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_menu;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        if (selected) {
                            contentIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentIcon.setVisibility(View.GONE);
                        }
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            // Reports the first selected text when the list is not null, otherwise
                            // null, and closes the menu.
                            listener.onSelect(selections != null ? selections.get(0).value : null);
                            dialog.dismiss();
                        }
                    }
                }).setSearchHidden(true).show();
    }

    /**
     * Generic single-value callback; T is a String, a KeyValue or a list of KeyValue, depending on
     * the helper.
     */
    public interface SingleSelectListener<T> {
        void onSelect(T selections);
    }

    /**
     * Used by the search dialogs: onInput receives text submitted from the input box, and onSelect
     * receives a row chosen from the list.
     */
    public interface SearchSelectListener<T> {
        void onInput(String newInput);
        void onSelect(T selections);
    }

    /**
     * Search dialog without an extra data source; it passes null as dataSource.
     */
    public static void showSearchDialogSimple(
            FragmentManager mFragmentManager,
            List<KeyValue> titles,
            String preSelection,
            String hint,
            final SearchSelectListener<KeyValue> listener) {
        showSearchDialogWithInput(mFragmentManager, titles, preSelection, hint, null, listener);

    }

    /**
     * Single-select search dialog that also accepts free text. A tapped row goes to onSelect and
     * submitted input goes to onInput, and either path closes the dialog when a listener is
     * present. preSelection and hint go to initWithSelection, and the hint text set afterwards is
     * a fixed string.
     */
    public static void showSearchDialogWithInput(
            FragmentManager mFragmentManager,
            List<KeyValue> titles,
            String preSelection,
            String hint,
            BottomSearchDialog.DataSource2<KeyValue> dataSource,
            final SearchSelectListener<KeyValue> listener) {
        new BottomSearchDialog.Builder<KeyValue>(mFragmentManager)
                .initWithSelection(preSelection, hint, titles, new BottomSearchDialog.ItemProvider<KeyValue>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.recycle_item_search_result;
                    }

                    @Override
                    public Class<KeyValue> getItemClass() {
                        return KeyValue.class;
                    }

                    @Override
                    public String getKey(KeyValue item) {
                        return item.key;
                    }

                    @Override
                    public String getSearchableText(KeyValue item) {
                        return item.value;
                    }

                    @Override
                    public void bindItem(BottomSearchDialog.SelectorItemBinder.ViewHolder viewHolder, KeyValue item, boolean selected) {
                        TextView contentText = viewHolder.itemView.findViewById(R.id.content_text);
                        ImageView contentIcon = viewHolder.itemView.findViewById(R.id.content_icon);
                        contentText.setText(getSearchableText(item));
                        if (selected) {
                            contentIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentIcon.setVisibility(View.GONE);
                        }
                    }
                })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selections) {
                        if (listener != null) {
                            // The first selected item goes to onSelect, or null when the selection
                            // list is null.
                            listener.onSelect(selections == null ? null : selections.get(0));
                            dialog.dismiss();
                        }
                    }
                })
                .setSubmitListener(new BottomSearchDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(BottomSearchDialog dialog, String inputText) {
                        if (listener != null) {
                            listener.onInput(inputText);
                            dialog.dismiss();
                        }
                    }
                }).setHintText("快速搜索/自定义输入（长按列表复制）")
                .setDataSource(dataSource)
                .setMultiSelect(false).show();
    }


    /**
     * Callback that also receives the open dialog, so the caller can dismiss it; showListChoice
     * uses it.
     */
    public interface ListSelectListener<T> {
        void onListSelected(T selections, BottomSearchDialog dialog);
    }

    /**
     * origin is the field that produced the value. Option and action fields are passed here, so
     * both field types implement OptionSelectListener.
     */
    public interface OptionValueListener<T> {
        void onValueChanged(OptionSelectListener origin, T newValue);
    }

    /**
     * Has the same two methods as SearchSelectListener, with a different parameter name for the
     * selected item.
     */
    public interface SearchSelectCallback<T> {
        void onInput(String newInput);
        void onSelect(T newSelected);
    }
}
