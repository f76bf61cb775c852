/*
 * Builds one ACTION_SEND intent with the title and link as text. When a bitmap is given, it also
 * attaches a PNG written to the cache and exposed through FileProvider, then opens the system
 * chooser.
 */
package com.dramerex.lib_coremodel.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.dramerex.lib_coremodel.share.model.ShareContent
import java.io.File
import java.io.FileOutputStream

/**
 * 系统分享：标题与链接作为文字，分享图经 FileProvider 作为附件
 */
object ShareUtils {

    fun share(activity: Activity?, content: ShareContent) {
        if (activity == null) return
        val intent = Intent(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_SUBJECT, content.title)
            .putExtra(Intent.EXTRA_TEXT, content.title + " " + content.url)
        intent.type = "text/plain"
        if (content.bitmap != null) {
            // Fixed name, so each share overwrites the previous image.
            val file = File(activity.cacheDir, "calendar_share.png")
            FileOutputStream(file).use { content.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The authority must match a FileProvider declared for this package that covers the
            // cache directory, otherwise getUriForFile throws.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            intent.type = "image/png"
            // Read permission lets the receiving app open the content URI.
            intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(intent, content.title))
    }
}
