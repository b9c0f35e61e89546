package ru.calvofen.bynumber

import android.os.Build

/**
 * SDK level checks used when files are saved and shared.
 */
class FileSaveHelper {
    companion object {
        /** True from Android 10 (API 29) on. */
        fun isSdkHigherThan28(): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
        }

        /** True from Android 8.0 (API 26) on. */
        fun isSdkHigherThan25(): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
        }
    }
}
