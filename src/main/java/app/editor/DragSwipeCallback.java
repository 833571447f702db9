/*
 * Allows vertical long-press dragging and leftward swiping on every RecyclerView item through
 * ItemTouchHelper, and reports moves and swipes to a SwipeListener as adapter positions. It has no
 * per-item or per-target veto, and long-press dragging can be turned off with setDragEnabled.
 */
package app.editor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private boolean dragEnabled = true;

    private SwipeListener listener;

    public DragSwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        // Dragging is only up and down, so items reorder within one column and cannot be dragged
        // sideways.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean e) {
        dragEnabled = e;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    /**
     * Returning true tells ItemTouchHelper the move took effect, and the listener reorders the
     * data.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

        listener.onMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        listener.onSwiped(viewHolder.getAdapterPosition());
    }

    public interface SwipeListener {

        void onSwiped(int position);

        void onMoved(int from, int to);
    }
}
