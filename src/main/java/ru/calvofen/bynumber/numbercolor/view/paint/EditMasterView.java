/*
 * Draws the master bitmap stretched over the picture's full width and height, using the
 * translation and scale cached by EditDefaultView. The bitmap is static, so every instance shares
 * it and it stays alive until recycleMasterBitmap releases it.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class EditMasterView extends EditDefaultView {
    private RectF masterRect;
    public static Bitmap masterBitmap;

    public static void recycleMasterBitmap(){
        if (masterBitmap!=null){
            masterBitmap.recycle();
            masterBitmap  = null;
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(getScaleMatrixTransX(), getScaleMatrixTransY());
        canvas.scale(getScaleMatrixScaleX(), getScaleMatrixScaleY());
        if (masterBitmap != null && masterRect != null) {
            canvas.drawBitmap(masterBitmap, null, masterRect, new Paint());
        }

    }

    /**
     * The data manager's picture size must already be set, because the target rectangle is built
     * from it.
     */
    public void setMasterBmp(Bitmap masterBmp) {
        masterBitmap  =masterBmp;
        masterRect = new RectF(0.0F, 0.0F, (float) getDataManager().withinPixel, (float) getDataManager().heightPixel);
        invalidate();
    }

    public EditMasterView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
