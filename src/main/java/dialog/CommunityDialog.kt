/*
 * Shows an ImageView at once, fetches imageUrl on a new thread, decodes it and posts the bitmap to
 * the main thread; a tap on the image dismisses.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.IOException
import java.net.URL

/**
 * 同城社群弹窗：加载并显示社群图片，点图片关闭
 */
class CommunityDialog(context: Context?, private val imageUrl: String) : Dialog(context!!) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(context)
        imageView.setOnClickListener { dismiss() }
        setContentView(imageView)
        Thread {
            val bitmap = try {
                URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                // A failed download and an undecodable image both end with a null bitmap, which
                // leaves the image view empty.
                null
            }
            // A view's own post is lost when it races the window's attach, so the main looper takes it.
            Handler(Looper.getMainLooper()).post { imageView.setImageBitmap(bitmap) }
        }.start()
    }
}
