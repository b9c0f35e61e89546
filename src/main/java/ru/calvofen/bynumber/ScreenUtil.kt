package ru.calvofen.bynumber

import android.content.Context
import ru.calvofen.bynumber.numbercolor.view.paint.BasicUtil

object ScreenUtil {
    /**
     * Screen width in dp, the unit the sticky banner size takes.
     */
    fun getScreenWidth(context: Context): Int {
        return (BasicUtil.getScreenWidth(context) / context.resources.displayMetrics.density).toInt()
    }
}
