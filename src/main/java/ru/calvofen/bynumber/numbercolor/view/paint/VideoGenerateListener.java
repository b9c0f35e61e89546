/*
 * Callbacks VideoGenerator uses to get each frame drawn and to report progress, completion or
 * errors.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.graphics.Canvas;

public interface VideoGenerateListener {
    void onError(String message);

    void onProgress(int currentFrame, int totalFrames);

    void onDrawFrame(Canvas canvas);

    void onComplete();
}
