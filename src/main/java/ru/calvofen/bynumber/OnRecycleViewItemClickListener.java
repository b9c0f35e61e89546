/*
 * Click callback that passes the clicked view and the Picture bound to it.
 */
package ru.calvofen.bynumber;

import android.view.View;

import ru.calvofen.bynumber.PictureBean.Picture;

public interface OnRecycleViewItemClickListener {

    void recycleViewItemClickListener(View view, Picture pictureBean);

}
