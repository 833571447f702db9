// Stand-in for com.tubb.smrv.SwipeMenuRecyclerView (swipemenu-recyclerview, not served): a plain
// RecyclerView; the swipe menus live in each row's SwipeHorizontalMenuLayout.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
