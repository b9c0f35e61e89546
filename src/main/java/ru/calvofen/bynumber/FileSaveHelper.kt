package ru.calvofen.bynumber

import android.os.Build

/**
 * SDK level check used when files are shared.
 */
class FileSaveHelper {
    companion object {
        /** True from Android 8.0 (API 26) on. */
        fun isSdkHigherThan25(): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
        }
    }
}
