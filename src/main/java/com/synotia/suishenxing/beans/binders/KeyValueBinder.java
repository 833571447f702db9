/*
 * Shows a KeyValue pair as two text views in a property row. A click copies "key:value" to the
 * system clipboard and shows a toast. An optional predicate decides which items copy on click;
 * without one, every row copies.
 */
package com.synotia.suishenxing.beans.binders;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.KeyValue;
import com.kw.forminput.utils.TextFormatter;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.KeyValuePredicate;

/**
 * Binder for KeyValue rows. The context serves the clipboard service and toast, and the filter
 * gates copying.
 */
public class KeyValueBinder extends ItemViewBinder<KeyValue, KeyValueBinder.KeyValueHolder> {
    Context context;
    KeyValuePredicate clickFilter;

    public KeyValueBinder(Context context, KeyValuePredicate clickFilter) {
        this.context = context;
        this.clickFilter = clickFilter;
    }

    @Override
    protected void onBindViewHolder(@NonNull KeyValueHolder holder, @NonNull KeyValue item) {
        TextFormatter.setStringText(KeyValueHolder.getKeyView(holder), item.key);
        TextFormatter.setStringText(KeyValueHolder.getValueView(holder), item.value);
        // A new listener is set on each bind and captures the current item. A recycled row
        // therefore filters on the item it now shows, not an earlier one.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null filter lets every row copy. Otherwise only items the predicate matches
                // react to a click.
                if(clickFilter == null || clickFilter.matches(item)){
                    // The text is read back from the clicked root view's tv1 and tv2, so the
                    // copied string is what is displayed. For key "Area" and value "12" it is
                    // "Area:12".
                    TextView tv1 = v.findViewById(R.id.tv1);
                    TextView tv2 = v.findViewById(R.id.tv2);

                    StringBuilder builder = new StringBuilder();
                    // If either view is missing, the builder stays empty and an empty string is
                    // still copied and toasted.
                    if (tv1 != null && tv2 != null) {
                        builder.append(tv1.getText());
                        builder.append(":");
                        builder.append(tv2.getText());
                    }
                    //将文本内容放到系统剪贴板里。
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(builder.toString());
                    ToastUtils.showToast(context, "复制成功了");
                }
            }
        });
    }

    @Override
    @NonNull
    protected KeyValueHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.recycle_item_property, parent, false);
        return new KeyValueHolder(root);
    }

    class KeyValueHolder extends RecyclerView.ViewHolder {
        private TextView keyView;
        private TextView valueView;

        public View rootView;

        public KeyValueHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }

        void bindViews(View rootView) {
            keyView = rootView.findViewById(R.id.tv1);
            valueView = rootView.findViewById(R.id.tv2);
        }

        static TextView getKeyView(KeyValueHolder holder) {
            return holder.keyView;
        }

        static TextView getValueView(KeyValueHolder holder) {
            return holder.valueView;
        }
    }
}
