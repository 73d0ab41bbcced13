/*
 * Adapts ItemTouchHelper so that, while a row is swiped, only its foreground view moves and the
 * rest of the row stays in place. Each selection, drawing and clearing hook passes
 * foreground(viewHolder) to the default UI utility instead of the whole row. When a swipe
 * completes, onSwiped hands the holder, the direction and the adapter position to
 * SwipeCallbackListener; the wrapper changes no data itself.
 */
package sfit.ir.bodybuilding_student.helper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import sfit.ir.bodybuilding_student.R;

/**
 * Swipe callback for the editable rows: the row's foreground (view_foreground) slides over its
 * background, and a finished swipe is reported to the listener with the row's position.
 */
public class ItemTouchHelperWrapper extends ItemTouchHelper.SimpleCallback {

    private SwipeCallbackListener listener;

    public ItemTouchHelperWrapper(int dragDirs, int swipeDirs, SwipeCallbackListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // No adapter change is made here; the true result only reports the drag as a move.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the swipe or drag ends, so only a newly
        // selected row reaches the utility.
        if (viewHolder != null) {
            getDefaultUIUtil().onSelected(foreground(viewHolder));
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDrawOver(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        getDefaultUIUtil().clearView(foreground(viewHolder));
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is updating;
        // the listener receives it unchanged.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    /**
     * A row without a view_foreground falls back to the whole item view, so plain rows can still
     * be swiped.
     */
    private static View foreground(RecyclerView.ViewHolder viewHolder) {
        View foreground = viewHolder.itemView.findViewById(R.id.view_foreground);
        return foreground != null ? foreground : viewHolder.itemView;
    }

    public interface SwipeCallbackListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
