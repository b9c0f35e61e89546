/*
 * Paint-by-number canvas view that fills the tapped region into an off-screen bitmap and draws
 * that bitmap under the current pan and zoom. It also overlays a texture on the not-yet-drawn
 * areas of the selected colour. fillAt writes into the canvas field, which targets the bitmap, and
 * onDraw then copies the bitmap to the screen. Both methods depend on shared state from the data
 * manager.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

import ru.calvofen.bynumber.numbercolor.bean.ColorArea;
import ru.calvofen.bynumber.numbercolor.bean.ColorAreaSet;

public class EditColorView extends EditDefaultView {

     final public void fillAt(int px, int py) {
        // Points outside the bitmap are rejected before any lookup, so only pixel coordinates
        // inside the image are hit-tested.
        if ((px < 0) || (py < 0) || (px >= bitmap.getWidth()) || (py >= bitmap.getHeight())) {
            return;
        }
		// A tap that lands on no colour area returns early and triggers no flood fill or redraw.
		ColorArea hitColorArea = ColorAreaHelper.findAreaAt(getDataManager().colorAreaSetHashMap, px, py);
		if (hitColorArea == null) {
			return;
		}
		// Saving and restoring the canvas keeps any transform or clip the flood fill sets from
		// leaking into later fills.
		canvas.save();
		getDataManager().linesFloodFiller.floodFill(getDataManager(), px, py, canvas, getDataManager().isMasterEn);
		canvas.restore();
		invalidate();
    }
	public Bitmap bitmap;
	public Canvas canvas;
	 
	private final boolean initialized;

	public EditColorView(Context context, AttributeSet set) 
	{
		super(context, set);
		initialized = false;
	}

	@Override
	public void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		
		float totalXZoom = getScaleMatrixTransX();
		float totalYZoom = getScaleMatrixTransY();

		// The translate is applied before the scale, so the offset is in screen pixels and the
		// bitmap and paths are drawn in image coordinates.
		canvas.translate(totalXZoom, totalYZoom);
		canvas.scale(getScaleMatrixScaleX(), getScaleMatrixScaleY());


		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}

		// Find the key of the area set matching the selected color; falls back to key 1
		int i = 1;
		for (Integer num: getDataManager().colorAreaSetHashMap.keySet()) {
		if (activity.currentColor == ((ColorAreaSet) getDataManager().colorAreaSetHashMap.get(num)).getColor()) {
		i = num;
		break;
		}
		}
		ColorAreaSet colorAreaSet = getDataManager().colorAreaSetHashMap.get(i);
		ArrayList<ColorArea> areas = colorAreaSet.getAreas();
		// Areas of the selected colour that are not yet drawn are stroked or filled with the
		// shared texture paint, which marks what is still left to colour.
		Paint formaPaint = EditTempView.texturePaint;
		for (int n = 0; n < areas.size(); n++) {
			ColorArea colorArea = areas.get(n);
			if (colorArea != null) {
				if (!colorArea.isDrawn()) {
					canvas.drawPath(colorArea.getPath(), formaPaint);
				}	
			}
		}
	}	
	
	


	public Bitmap getBmpColored() {
		return bitmap;
	}
}
