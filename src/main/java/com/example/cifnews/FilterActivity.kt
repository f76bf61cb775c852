/*
 * Hands linkUrl to an ACTION_VIEW intent. With no linkUrl nothing opens, and finish runs either
 * way, so the screen never stays in the back stack.
 */
package com.example.cifnews

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * 路由 /app/arouter/filter 的目标：打开 linkUrl 后关闭
 */
class FilterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("linkUrl")?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        finish()
    }
}
