/*
 * Drives drag-and-drop and swipe-left gestures for a RecyclerView through ItemTouchHelper, sending
 * each gesture decision and result to one DragListener. The listener's canSwipe decides per item
 * whether any gesture may start, and canMove decides per target whether a drop is allowed. Moves
 * and swipes are reported as adapter positions. Long-press dragging can be switched off while the
 * app runs through setDragEnabled.
 */
package app.editor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Like DragSwipeCallback, but the listener can veto movement per item and drops per target.
 */
public class ConditionalDragCallback extends ItemTouchHelper.Callback {

    /**
     * Read by ItemTouchHelper through isLongPressDragEnabled. It starts true, so a long press
     * begins a drag until setDragEnabled(false) is called.
     */
    private boolean dragEnabled = true;

    private DragListener listener;

    public ConditionalDragCallback(DragListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is told first, then the base class runs. The holder is null when
     * ItemTouchHelper reports the idle state at the end of a gesture, so the listener must accept
     * null.
     */
    @Override
    public void onSelectedChanged(
            @Nullable RecyclerView.ViewHolder viewHolder,
            int actionState
    ) {
        listener.onItemCleared(viewHolder, actionState);
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean canDropOver(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder current,
            @NonNull RecyclerView.ViewHolder target
    ) {
        // A false from the listener forbids the drop outright; otherwise the base class decides.
        if (!listener.canMove(recyclerView, current, target))
        {
            return false;
        }
        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Items the listener rejects can be neither dragged nor swiped
        if (!listener.canSwipe(recyclerView, viewHolder))
        {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }

        // Items may be dragged in all four directions but swiped only leftward, so a rightward
        // swipe on an allowed item is ignored.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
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
     * Returning true tells ItemTouchHelper the move took place, and the listener is expected to
     * reorder its data to match, since nothing here changes it.
     */
    @Override
    public boolean onMove(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target
    ) {

        listener.onMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Only the position is passed on; the direction is dropped because the swipe flags allow LEFT
     * alone.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        listener.onSwiped(viewHolder.getAdapterPosition());
    }

    public interface DragListener {

        void onSwiped(int position);

        void onMoved(int from, int to);

        boolean canMove(
                RecyclerView rv,
                RecyclerView.ViewHolder current,
                RecyclerView.ViewHolder target
        );

        void onItemCleared(
                RecyclerView.ViewHolder viewHolder,
                int actionState
        );

        boolean canSwipe(
                RecyclerView rv,
                RecyclerView.ViewHolder viewHolder
        );
    }
}
