package cn.rongcloud.im.ui.dialog;

import android.widget.Toast;

import java.io.File;

/**
 * Asks, then deletes the app's cache folders (internal and external).
 */
public class ClearCacheDialog extends CommonDialog {

    @Override
    protected void onPositiveClick() {
        delete(requireContext().getCacheDir());
        delete(requireContext().getExternalCacheDir());
        Toast.makeText(requireContext(), "缓存已清除", Toast.LENGTH_SHORT).show();
    }

    /** Deletes what the folder holds, keeping the folder. */
    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) delete(f);
            f.delete();
        }
    }

    public static class Builder extends CommonDialog.Builder {
        @Override
        protected CommonDialog getCurrentDialog() {
            return new ClearCacheDialog();
        }
    }
}
