/*
 * Shows the bitmap handed to setMasterBmp, scaled so that withinPixel units from the activity's
 * data manager span the view's width.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ru.calvofen.bynumber.numbercolor.EditActivity;

public class ShareMasterView extends AppCompatImageView {
    public Bitmap masterBitmap;
    private EditActivity activity;
    private float scale;

    public ShareMasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an EditActivity, or this cast throws.
        this.activity = (EditActivity) context;
    }

    private EditDataManager getDataManager() {
        return activity.editDataManager;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.scale(scale, scale);
        // Until setMasterBmp supplies a bitmap, only the base image view content is drawn.
        if (masterBitmap != null) {
            canvas.drawBitmap(masterBitmap, 0, 0, new Paint());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = ((float) w) / getDataManager().withinPixel;
    }

    /**
     * Invalidating makes the new bitmap appear on the next draw.
     */
    public void setMasterBmp(Bitmap bmp) {
        masterBitmap = bmp;
        invalidate();
    }
}
