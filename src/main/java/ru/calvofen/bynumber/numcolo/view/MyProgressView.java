/*
 * Shows completion as a background drawable chosen from a progress value: up to 25 red, up to 50
 * orange, below 100 yellow, and 100 or more green.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ru.calvofen.bynumber.R;

public class MyProgressView extends AppCompatTextView {


    public MyProgressView(Context context) {
        super(context);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) {
        // Zero leaves the current background unchanged, and negative values fall into the red
        // band. For example, 50 picks orange and 99 picks yellow.
        if (progress == 0) return;

        int drawableRes = -1;

        if (progress <= 25) {
            drawableRes = R.drawable.ic_progress_red_big;

        } else if (progress <= 50) {
            drawableRes = R.drawable.ic_progress_orange_big;

        } else if (progress < 100) {
            drawableRes = R.drawable.ic_progress_yellow_big;

        } else {
            drawableRes = R.drawable.ic_progress_green_big;
        }

        if (drawableRes != -1) {
            setBackgroundResource(drawableRes);
        }



    }
}
