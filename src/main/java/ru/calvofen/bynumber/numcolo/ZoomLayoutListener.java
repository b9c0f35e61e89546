/*
 * Once the photo view finishes its zoom animation, resumes the filler's replay and lays out the
 * share screen around the image as it is now shown.
 */
package ru.calvofen.bynumber.numcolo;

import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import ru.calvofen.bynumber.numcolo.view.colornumber.PhotoView;

public class ZoomLayoutListener implements PhotoView.AnimationListener {

    public final NumberColoringFragment fragment;
    public final float padding;

    public ZoomLayoutListener(NumberColoringFragment fragment, float padding) {
        this.fragment = fragment;
        this.padding = padding;
    }

    @Override
    public void onAnimationStart2() {
    }

    /**
     * The frame is the image's display rect grown by the padding and centred on it. For example,
     * an 800 by 600 rect centred at (500, 400) with padding 40 gives an 840 by 640 frame at (80,
     * 80). The share controls are placed at the image's bottom edge.
     */
    @Override
    public void onAnimationEnd2() {
        if (this.fragment.numberFiller != null) {
            this.fragment.numberFiller.startReplay();
        }
        this.fragment.photoView.setKeepPosition(true);
        RectF bounds = this.fragment.photoView.getDisplayRect();
        float frameWidth = bounds.width() + this.padding;
        float frameHeight = bounds.height() + this.padding;
        this.fragment.photoFrame.setLayoutParams(
                new RelativeLayout.LayoutParams((int) frameWidth, (int) frameHeight));
        this.fragment.photoFrame.setX(bounds.centerX() - frameWidth / 2);
        this.fragment.photoFrame.setY(bounds.centerY() - frameHeight / 2);
        this.fragment.sharePageTopBg.setVisibility(View.VISIBLE);
        this.fragment.photoFrame.setVisibility(View.VISIBLE);
        this.fragment.shareContainer.setY(bounds.bottom);
        this.fragment.shareContainer.setVisibility(View.VISIBLE);
    }

}
