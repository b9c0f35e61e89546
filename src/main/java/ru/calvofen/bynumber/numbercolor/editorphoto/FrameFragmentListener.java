/*
 * Single callback that passes a frame bitmap to be added.
 */
package ru.calvofen.bynumber.numbercolor.editorphoto;

import android.graphics.Bitmap;

public interface FrameFragmentListener {

    public void onAddFrame(Bitmap bitmap);

}
