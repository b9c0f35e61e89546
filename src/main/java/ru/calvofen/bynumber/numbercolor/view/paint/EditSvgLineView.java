/*
 * Draws the line-art layer in image coordinates under the view's translate-then-scale transform,
 * clipped to the image bounds. While the operating flag is set and a usable cached bitmap and
 * destination exist, it stretches srcRect of that bitmap onto destRect instead of replaying the
 * data manager's Picture. setIsOperating flips the flag, changes the layer type and schedules a
 * redraw.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class EditSvgLineView extends EditDefaultView {

    public Bitmap cachedBitmap;
    public Rect destRect;

    /**
     * Fixed 1024 by 1024 region sampled from cachedBitmap; destRect decides where it lands in
     * image coordinates.
     */
    public final Rect srcRect = new Rect(0, 0, 1024, 1024);

    private boolean operating;
    private final Paint bitmapPaint = new Paint();

    public EditSvgLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.setIsOperating(false);
        this.bitmapPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Picture picture;
        super.onDraw(canvas);
        canvas.translate(this.getScaleMatrixTransX(), this.getScaleMatrixTransY());
        canvas.scale(this.getScaleMatrixScaleX(), this.getScaleMatrixScaleY());
        // The clip comes after scaling, so its bounds are in image pixels, withinPixel by
        // heightPixel.
        canvas.clipRect(0, 0, this.getDataManager().withinPixel, this.getDataManager().heightPixel);
        // If any piece is missing or the bitmap is recycled, drawing falls back to the Picture;
        // with no Picture, only the superclass drawing remains.
        if (this.operating && this.cachedBitmap != null && !this.cachedBitmap.isRecycled() && this.destRect != null && this.srcRect != null) {
            canvas.drawBitmap(this.cachedBitmap, this.srcRect, this.destRect, this.bitmapPaint);
        } else if ((picture = this.getDataManager().picture) != null) {
            canvas.drawPicture(picture);
        }
    }

    public void setIsOperating(boolean bl) {
        this.operating = bl;
        if (bl) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.invalidate();
    }
}
