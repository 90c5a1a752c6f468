package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same left, top and right gap and no bottom gap.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacingDecoration(Context context, int spacingId) {
        // The resource id is resolved to a whole number of pixels.
        this(context.getResources().getDimensionPixelSize(spacingId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set overwrites whatever values the super call wrote.
        outRect.set(spacing, spacing, spacing, 0);
    }
}
