/*
 * An image button that can draw a small red dot over the top-right corner of its image. setBadge
 * sets the flag and invalidates, and onDraw paints the dot after the normal image whenever the
 * flag is on.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import ru.calvofen.bynumber.numcolo.view.colornumber.DisplayUtils;

public class BadgeImageButton extends AppCompatImageButton {
    public boolean badge;

    public BadgeImageButton(Context context) {
        super(context);
    }

    public BadgeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badge) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                int width = getWidth();
                int height = getHeight();
                // Skipped before layout, while the view has no size yet.
                if (width != 0 && height != 0) {
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.RED);
                    // Treats the image as centred, so (width + intrinsicWidth) / 2 is its right
                    // edge and (height - intrinsicHeight) / 2 is its top. For a 48 by 48 button
                    // with a 24 by 24 icon, the 4 dp dot is centred at (36, 12).
                    canvas.drawCircle((width + intrinsicWidth)/2, (height-intrinsicHeight) / 2, DisplayUtils.dpToPx(getContext(), 4), paint);
                }
            }
        }
    }

    public void setBadge(boolean badge) {
        this.badge = badge;
        invalidate();
    }
}
