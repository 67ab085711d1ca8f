/*
 * Columns are recomputed on every layout pass from the RecyclerView's current width, so a rotation
 * or resize changes the grid without recreating the manager.
 */
package in.co.lannerel.devendravidyala.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose span count is the usable width over the column width, at least one column.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private final int columnWidth;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: width 1080 with no padding and columnWidth 300 gives 1080 / 300 = 3 columns,
        // and a column wider than the list gives 0, which is raised to 1. Before the first measure
        // the width is 0, so the span count stays as it was. columnWidth must be nonzero because
        // it is the divisor.
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        if (width > 0) {
            setSpanCount(Math.max(1, width / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
