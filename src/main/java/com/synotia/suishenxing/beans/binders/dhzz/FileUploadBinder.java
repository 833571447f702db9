/*
 * Binds FileUploadDto items to rows that hold a name label and an action image. The name shows the
 * item's file name, or a fixed placeholder when it is empty; tapping it forwards the item to
 * FileActionListener.onClick, and tapping the action image forwards it to onRemove. The action
 * image is shown only when the Enableable config is non-null, enabled and dirty. Each view carries
 * its item as a tag under R.id.open, which the click handlers read back.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.FileUploadDto;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.Enableable;

public class FileUploadBinder extends ItemViewBinder<FileUploadDto, FileUploadBinder.FileUploadViewHolder> {

    private final Context context;
    private final FileActionListener actionListener;
    private final Enableable config;

    public FileUploadBinder(Context context, FileActionListener actionListener, Enableable config) {
        this.context = context;
        this.actionListener = actionListener;
        this.config = config;
    }

    /**
     * Reads the item from the tag set at bind time, so a recycled view always acts on its latest
     * item. Nothing happens when the listener or the tag is null.
     */
    private void onOpenClick(View v) {
        FileUploadDto fileUpload = (FileUploadDto) v.getTag(R.id.open);
        if (actionListener != null && fileUpload != null) {
            actionListener.onClick(fileUpload);
        }
    }

    /**
     * Uses the R.id.open tag key because onBindViewHolder stores the item on the action view under
     * that same key.
     */
    private void onDeleteClick(View v) {
        FileUploadDto fileUpload = (FileUploadDto) v.getTag(R.id.open);
        if (actionListener != null && fileUpload != null) {
            actionListener.onRemove(fileUpload);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull FileUploadViewHolder holder, @NonNull FileUploadDto item) {

        String fileName = item.getFileName();
        holder.nameView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
        holder.nameView.setTag(R.id.open, item);
        holder.nameView.setOnClickListener(v -> onOpenClick(v));

        // A null config hides the action and keeps the plain name background; the _left background
        // is chosen only when the action is visible.
        if (config != null && config.isEnabled() && config.isDirty()) {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
        } else {
            holder.actionView.setVisibility(View.GONE);
            holder.nameView.setBackgroundResource(R.drawable.bg_file_name);
        }

        // The tag and listener are set even while the action is hidden, so they are in place when
        // a later bind shows it.
        holder.actionView.setTag(R.id.open, item);
        holder.actionView.setOnClickListener(v -> onDeleteClick(v));
    }

    @NonNull
    @Override
    protected FileUploadViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_custom_item, parent, false);
        return new FileUploadViewHolder(view);
    }

    public class FileUploadViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView nameView;
        public ImageView actionView;

        public FileUploadViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;

            nameView = itemView.findViewById(R.id.tvTitle);
            actionView = itemView.findViewById(R.id.btnAction);
        }

    }

}
