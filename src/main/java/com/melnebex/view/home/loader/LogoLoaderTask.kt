package com.melnebex.view.home.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.URL

/**
 * Loads the customer's logo from its URL off the main thread, then hands it (null when it could
 * not be loaded) to [onLoaded] on the main thread.
 */
class LogoLoaderTask(private val url: String, private val context: Context, private val onLoaded: (Bitmap?) -> Unit) {

    fun execute() {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }
            main.post { onLoaded(bitmap) }
        }.start()
    }
}
