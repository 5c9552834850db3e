package com.melnebex.view.home.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.melnebex.utils.AppPreferencesUtils
import java.io.IOException
import java.net.URL

/**
 * Loads the customer's logo from its URL off the main thread, stores the loaded image (base64) where
 * HomeActivity's drawer header reads it, then hands it (null when it could not be loaded) to
 * [onLoaded] on the main thread.
 */
class LogoLoaderTask(private val url: String, private val context: Context, private val onLoaded: (Bitmap?) -> Unit) {

    fun execute() {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val bytes = try {
                URL(url).openStream().use { it.readBytes() }
            } catch (e: IOException) {
                null
            }
            val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            if (bitmap != null) {
                AppPreferencesUtils.getInstance(context).setLogoPref(Base64.encodeToString(bytes, Base64.DEFAULT))
            }
            main.post { onLoaded(bitmap) }
        }.start()
    }
}
