/*
 * Callbacks that hand a newly adjusted bitmap to the host of the editing sheet.
 */
package ru.calvofen.bynumber.numbercolor.editorphoto;

import android.graphics.Bitmap;

public interface EditImageFragmentListener {
    void onBrightnessChanged(Bitmap bitmap);

    void onSaturationChanged(Bitmap bitmap);

    void onConstraintChanged(Bitmap bitmap);

}
