/*
 * Declares what a board screen offers its collaborators: timer pause and resume, refresh,
 * messages, edit and selection control, overlay handling, loading state, view and target rects,
 * and opening a coloring screen.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.app.Activity;
import android.graphics.Rect;

public interface BoardController {
    void pauseTimer();
    boolean isVisibleToUser();
    void refresh();
    void resumeTimer();
    void setMessage(String message);
    void finishEdit();
    void clearSelection();
    void setInteractive(boolean interactive);
    void hideOverlay();
    void logEventWithParam(String message, boolean isError, String text, int resid);
    boolean isLoading();
    Rect getViewRect();
    Rect getTargetRect();
    void openColoring(Activity context, String title, String message, int iconResid, boolean fullWindow);
    void releaseOverlay();
}
