/*
 * Hit-tests a pixel against colour areas grouped into sets keyed by integer, by checking each
 * area's horizontal line spans stored for the pixel's row.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.calvofen.bynumber.numbercolor.bean.ColorArea;
import ru.calvofen.bynumber.numbercolor.bean.ColorAreaSet;
import ru.calvofen.bynumber.numbercolor.bean.LineData;

public final class ColorAreaHelper {
	public static ColorArea findAreaAt(HashMap<Integer, ColorAreaSet> colorAreaSetHashMap, int paramInt1, int  paramInt2) {
		if ((colorAreaSetHashMap != null) && (!colorAreaSetHashMap.values().isEmpty())) {
			// Iterating over a snapshot of the map's values means later changes to the map cannot
			// disturb this loop.
			List<ColorAreaSet> mylistcolor = new CopyOnWriteArrayList<>(colorAreaSetHashMap.values());
			for (ColorAreaSet colorAreaSet: mylistcolor) {
				if ((colorAreaSet != null) && (colorAreaSet.getAreas() != null) && (!colorAreaSet.getAreas().isEmpty())) {
					for (ColorArea colorArea: colorAreaSet.getAreas()) {
						// Areas with no line data for row paramInt2 are skipped before any span is
						// tested.
						if ((colorArea == null) || (colorArea.getAllLinesByY() == null) || (!colorArea.getAllLinesByY().containsKey(paramInt2))) {
							continue;
						}
						List<LineData> lineDataList = colorArea.getAllLinesByY().get(paramInt2);
						if (lineDataList != null) {
							for (LineData lineData: lineDataList) {
								// The first span containing paramInt1 decides the result, so if
								// areas overlap, iteration order picks the winner; null means
								// nothing was hit.
								if (lineData.isInRange(paramInt1)) {
									return colorArea;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
}
