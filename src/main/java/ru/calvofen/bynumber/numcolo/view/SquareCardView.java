/*
 * A CardView whose height is measured with the width's measure spec.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {

    public SquareCardView(@NonNull Context context) {
        super(context);
    }

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is ignored, and height gets the same mode and size as width. An exact
        // width of 300 px therefore yields a 300 × 300 card.
        int sizeWidth = widthMeasureSpec;

        // Height follows the width spec so the card stays square
        super.onMeasure(sizeWidth, sizeWidth);
    }
}
