package com.dramerex.utils

import android.graphics.Bitmap

/**
 * 图片工具
 */
object BitmapUtils {

    /**
     * 把分享图缩放到 width x height
     */
    fun decodeSampledShareBitmap(bitmap: Bitmap?, width: Int, height: Int): Bitmap? =
        bitmap?.let { Bitmap.createScaledBitmap(it, width, height, true) }
}
