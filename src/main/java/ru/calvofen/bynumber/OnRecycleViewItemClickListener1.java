/*
 * Click callback that passes the clicked view and the item's position.
 */
package ru.calvofen.bynumber;

import android.view.View;

public interface OnRecycleViewItemClickListener1 {

    void recycleViewItemClickListener(View view, int position);

}
