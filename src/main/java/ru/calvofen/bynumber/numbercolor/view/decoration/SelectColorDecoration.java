package ru.calvofen.bynumber.numbercolor.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.calvofen.bynumber.numbercolor.view.paint.BasicUtil;

/**
 * Spaces the palette chips in the horizontal list: a gap between neighbours and a wider margin
 * before the first and after the last of the count chips.
 */
public class SelectColorDecoration extends RecyclerView.ItemDecoration {
    public final int count;

    public SelectColorDecoration(int count) {
        this.count = count;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int space = BasicUtil.dpToPx(view.getContext(), 4f);
        int last = Math.min(count, state.getItemCount()) - 1;
        outRect.left = position == 0 ? space * 2 : space;
        outRect.right = position == last ? space * 2 : space;
    }
}
