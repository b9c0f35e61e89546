/*
 * Callback that receives a list of LocalImageBean items when loading finishes.
 */
package ru.calvofen.bynumber;

import java.util.List;

public interface OnLoadUserPaintListener {
    void loadUserPaintFinished(List<LocalImageBean> localImageList);
}
