/*
 * Serialises a list of colouring records into one delimited string and stores it as the single row
 * for a picture name. Any earlier row found under that name is deleted before the insert.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import ru.calvofen.bynumber.numbercolor.bean.ColorRecord;

public final class DrawHistory {
    public ArrayList<ColorRecord> records = new ArrayList<>();

    public final void saveDrawWork(int width, int height, String name) {
		String t;
		DrawWorkProperty property;
		StringBuilder stringBuilder;
		try {
			// Each record: "x,y,left-top-right-bottom," followed by "0,color;" when a paint is set
			stringBuilder = new StringBuilder();
			for (ColorRecord colorRecord: records) {
				stringBuilder.append(colorRecord.x);
				stringBuilder.append(",");
				stringBuilder.append(colorRecord.y);
				stringBuilder.append(",");
				stringBuilder.append(colorRecord.bounds.left);
				stringBuilder.append("-");
				stringBuilder.append(colorRecord.bounds.top);
				stringBuilder.append("-");
				stringBuilder.append(colorRecord.bounds.right);
				stringBuilder.append("-");
				stringBuilder.append(colorRecord.bounds.bottom);
				stringBuilder.append(",");
				if (colorRecord.colorPaint != null) {
					stringBuilder.append("0,");
					stringBuilder.append(colorRecord.colorPaint.color);
					stringBuilder.append(";");
				}
			}
			// Every record ends in either "," or ";", so cutting the last character removes the
			// trailing separator; for example, "3,4,0-0-10-10,0,5;" becomes "3,4,0-0-10-10,0,5".
			if (stringBuilder.length() > 0) {
				t = stringBuilder.substring(0, stringBuilder.length() - 1);
			} else {
				t = stringBuilder.toString();
			}
			property = new DrawWorkProperty(width, height, t, name);
			// The lookup and deletion by name make saving act as a replace, so at most one row per
			// picture comes from this path.
			DrawWorkProperty originalProperty = GreenDaoUtils.findByName(property.getPictureName());
			if (originalProperty != null)
				GreenDaoUtils.deleteProperty(originalProperty);
			GreenDaoUtils.dao.insert(property);
		} catch (Exception relevantException) {
			FirebaseCrashlytics.getInstance().recordException(relevantException);
		}
    }
}
