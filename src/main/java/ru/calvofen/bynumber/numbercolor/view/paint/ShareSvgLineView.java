/*
 * Draws the data manager's Picture, scaled so withinPixel units fill the view's width, using
 * whichever picture the manager holds at each draw.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import ru.calvofen.bynumber.numbercolor.EditActivity;

public class ShareSvgLineView extends AppCompatImageView {
    public final Rect bounds = new Rect(0, 0, 1024, 1024);
    public Bitmap buffer;
    private final EditActivity activity;
    private float scale;

    public ShareSvgLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (EditActivity) context;
        // A software layer makes drawPicture replay onto a software canvas rather than a
        // hardware-accelerated one.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        invalidate();
    }

    public EditDataManager getDataManager() {
        return activity.editDataManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.scale(scale, scale);
        // The picture is read on every draw, so swapping the manager's picture shows after the
        // next invalidate; a null picture draws nothing over the base view.
        Picture picture = getDataManager().picture;
        if (picture != null) {
            canvas.drawPicture(picture);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = ((float) w) / getDataManager().withinPixel;
    }
}
