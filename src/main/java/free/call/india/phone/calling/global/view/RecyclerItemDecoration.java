/*
 * Adds RecyclerView item gaps: itemSpace above each item, and a horizontal gap split by the item's
 * column among itemNum.
 */
package free.call.india.phone.calling.global.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private int itemSpace;
    private int itemNum;

    public RecyclerItemDecoration(int itemSpace, int itemNum) {
        this.itemSpace = itemSpace;
        this.itemNum = itemNum;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = itemSpace;
        int position = parent.getChildLayoutPosition(view);
        // itemNum must be nonzero; with space 20 and 2 columns, position 0 gets left 20, right 10
        // and position 1 gets left 10, right 20.
        if (position % itemNum == 0) {
            outRect.right = (outRect.left = itemSpace) / 2;
        } else {
            outRect.left = itemSpace / 2;
            outRect.right = itemSpace;
        }

    }
}
