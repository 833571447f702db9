package com.synotia.suishenxing.view;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet of BottomSearchDialog: it opens fully expanded, so the search field and the
 * list show at once.
 */
public class SearchBottomSheetDialog extends BottomSheetDialog {

    public SearchBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
