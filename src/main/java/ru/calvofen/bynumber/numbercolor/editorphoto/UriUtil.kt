/*
 * Turns a documents-provider image URI into the file path held in the MediaStore DATA column. The
 * document ID is cut to its second colon-separated segment. That segment is then used as the _ID
 * in a query of external images, and the first matching row's path is returned, or null when no
 * row matches.
 */
package ru.calvofen.bynumber.numbercolor.editorphoto

import android.annotation.TargetApi
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.provider.DocumentsContract
import android.provider.MediaStore

object UriUtil {
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun queryImageDataPath(context: Context, uri: Uri): String? {
        var imageData: String?
        var id = DocumentsContract.getDocumentId(uri)
        val idSplits = id.split(":").toTypedArray()
        // For an ID "image:42" the split gives ["image", "42"] and "42" is used; an ID without a
        // colon is used whole.
        id = if (idSplits.size > 1) idSplits[1] else idSplits[0]
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        val whereClause = BaseColumns._ID + "=?"
        val whereParams = arrayOf(id)
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, whereClause, whereParams, null
        )
        // The !! throws NullPointerException if the query returns a null cursor.
        val columnIndex: Int = cursor!!.getColumnIndex(columns[0])
        if (cursor.moveToFirst()) {
            imageData = cursor.getString(columnIndex)
        } else {
            imageData = null
        }
        // The cursor is closed only after its value has been read into imageData.
        cursor.close()
        return imageData
    }

    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        return queryImageDataPath(context, uri)
    }
}
