package com.melnebex.view.home.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.melnebex.utils.AppPreferencesUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL

/**
 * Loads the customer's logo from its URL off the main thread, stores it (base64 PNG) where
 * HomeActivity's drawer header reads it, then hands it (null when it could not be loaded) to
 * [onLoaded] on the main thread.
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
            bitmap?.let {
                val png = ByteArrayOutputStream()
                it.compress(Bitmap.CompressFormat.PNG, 100, png)
                AppPreferencesUtils.getInstance(context).setLogoPref(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
            }
            main.post { onLoaded(bitmap) }
        }.start()
    }
}
