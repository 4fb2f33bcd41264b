/*
 * Draws a pinned section header over the top of a RecyclerView. On each frame it finds the adapter
 * position of the first visible child and lets the adapter bind the header of that position's
 * section into a single reused view. It then measures and lays out that view by hand, since it is
 * never attached to the list, and draws it over the rows. When the next visible row is a header,
 * the pinned one is shifted up so the two never overlap.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the section at the top of the list over the rows, pushed up by the next
 * section's header as it arrives.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /** What the decoration asks the list's adapter. */
    public interface SectionAdapter {
        int getHeaderLayoutId(int position);

        boolean isHeaderPosition(int position);

        void bindHeaderText(View headerView, int position);

        int getNearestHeaderIndex(int position);
    }

    private final SectionAdapter adapter;
    /**
     * Inflated once, from the layout id of the first position seen, then reused for every section;
     * each section's header therefore uses that same layout.
     */
    private View headerView;

    public StickyHeaderDecoration(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        View top = parent.getChildAt(0);
        // Nothing is drawn while the list is empty or its first child has no adapter position, as
        // during some changes.
        int position = top == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(top);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(adapter.getHeaderLayoutId(position), parent, false);
        }
        adapter.bindHeaderText(headerView, adapter.getNearestHeaderIndex(position));
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // A fixed height in the header layout is kept; otherwise the view is measured at its
        // content height.
        if (params != null && params.height > 0) {
            height = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        }
        headerView.measure(width, height);
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

        int offset = 0;
        View next = parent.getChildAt(1);
        if (next != null) {
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition != RecyclerView.NO_POSITION && adapter.isHeaderPosition(nextPosition)
                    && next.getTop() < headerView.getMeasuredHeight()) {
                // Example: with a 48 px header and the next header's top at 30, the offset is 30 -
                // 48 = -18, so the pinned header spans -18 to 30 and ends exactly where the next
                // header starts.
                offset = next.getTop() - headerView.getMeasuredHeight();
            }
        }
        // save and restore keep the translation from reaching anything drawn after this
        // decoration.
        canvas.save();
        canvas.translate(0, offset);
        headerView.draw(canvas);
        canvas.restore();
    }
}
