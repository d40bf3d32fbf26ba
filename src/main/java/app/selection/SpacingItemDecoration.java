package app.selection;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Aeps item decoration.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    /**
     * Get item offsets.
     *
     * @param outRect the outRect
     * @param view    the view
     * @param rv      the rv
     * @param state   the state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView rv, RecyclerView.State state) {
        // The base call zeroes outRect; the next lines overwrite all four sides.
        super.getItemOffsets(outRect, view, rv, state);
        int margin = this.spacing;
        // Every side gets the full spacing, so two neighbours sit 2 × spacing apart. For example,
        // 8 px gives 16 px between items and 8 px at the edges.
        outRect.set(margin, margin, margin, margin);
    }

    /**
     * Instantiates a new Aeps item decoration.
     *
     * @param spacing the spacing
     */
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Instantiates a new Aeps item decoration.
     *
     * @param context      the context
     * @param spacingLevel the dimension resource of the spacing
     */
    public SpacingItemDecoration(Context context, int spacingLevel) {
        // spacingLevel is a dimension resource id, converted to whole pixels. For example, 8dp at
        // density 2.0 gives 16 px.
        this(context.getResources().getDimensionPixelSize(spacingLevel));
    }

}
