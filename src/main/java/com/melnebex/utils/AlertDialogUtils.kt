/*
 * Builds and shows AlertDialogs through two fluent builders whose setters each return the builder
 * so calls can be chained. LayoutBuilder inflates a custom view and appends titles, layouts and
 * images into its container, while the message and buttons are set on the dialog itself.
 * AlertBuilder uses a styled dialog with no custom view and wraps the title and plain-text message
 * in primary-font spans. In both, init must run first because it creates the dialog, and setters
 * called before it are skipped by the null-safe calls. Both show methods apply the primary font to
 * the buttons only after calling show().
 */
package com.melnebex.utils

import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.utils.CustomTypefaceSpan
import com.melnebex.drivekit.common.ui.utils.DKSpannable
import com.melnebex.drivekit.common.ui.utils.ResSpans

class AlertDialogUtils {

    data class LayoutBuilder(
        private var alertDialog: AlertDialog? = null,
        private var builder: AlertDialog.Builder? = null,
        private var layout: LinearLayout? = null,
        private var context: Context? = null
    ) {
        /**
         * Stores the context, which addTitle, addLayout and addImage reuse. The custom view is set
         * on the builder before create(), so the created dialog contains it, and wrap_items
         * becomes the container that later views are appended to.
         */
        fun init(context: Context): LayoutBuilder {
            this.context = context
            this.builder = AlertDialog.Builder(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.layout_alert_dialog_custom_sdk, null)
            this.layout = view.findViewById(R.id.wrap_items)
            builder!!.setView(view)
            // The dialog is created here, so later setters act on the dialog directly and not on
            // the builder.
            alertDialog = builder?.create()
            return this
        }

        /**
         * Adds a centered TextView into the container in call order, so it appears among the other
         * added views rather than as the dialog's own title.
         */
        fun addTitle(title: String): LayoutBuilder {
            val textView = TextView(context)
            textView.text = title
            textView.gravity = Gravity.CENTER
            layout?.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            return this
        }

        /**
         * Generates Java overloads, so Java callers can omit the trailing defaulted arguments.
         */
        @JvmOverloads
        fun message(message: String, parseHTMLmessage: Boolean = false, errorCode: Int? = null): LayoutBuilder {
            var messageToDisplay = message
            // The error code is added after a space, for example "Failed" with errorCode 42
            // becomes "Failed 42".
            if (errorCode != null) messageToDisplay += String.format(" %s", errorCode.toString())
            if (parseHTMLmessage) {
                alertDialog?.setMessage(Html.fromHtml(messageToDisplay))
            } else {
                alertDialog?.setMessage(messageToDisplay)
            }
            return this
        }
        fun addNegativeButton(negativeText: String, negativeListener: DialogInterface.OnClickListener): LayoutBuilder {
            alertDialog?.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, negativeListener)
            return this
        }

        fun addPositiveButton(positiveText: String, positiveListener: DialogInterface.OnClickListener): LayoutBuilder {
            alertDialog?.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, positiveListener)
            return this
        }

        fun neutralButton(neutralText: String, neutralListener: DialogInterface.OnClickListener): LayoutBuilder {
            alertDialog?.setButton(AlertDialog.BUTTON_NEUTRAL, neutralText, neutralListener)
            return this
        }

        fun cancelable(cancelable: Boolean): LayoutBuilder {
            alertDialog?.setCancelable(cancelable)
            return this
        }

        /**
         * Inflating with a null parent drops the root's XML layout params, which are replaced by
         * full width and wrapped height when the view is added.
         */
        fun addLayout(layoutId: Int): LayoutBuilder {
            val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(layoutId, null)
            layout?.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            return this
        }

        /**
         * Depends on init having set the context, because context!! throws otherwise.
         */
        fun addImage(imageResId: Int): LayoutBuilder {
            val imageView = ImageView(context)
            imageView.setImageDrawable(ContextCompat.getDrawable(context!!, imageResId))
            layout?.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            return this
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later, and throws if init was
         * never called.
         */
        fun show(): AlertDialog {
            alertDialog?.let {
                it.show()
                listOf(
                    AlertDialog.BUTTON_POSITIVE,
                    AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL
                ).forEach { button -> it.getButton(button)?.typeface = (DriveKitUI.primaryFont(it.context)) }
            }
            return alertDialog!!
        }

    }
    /**
     * Unlike LayoutBuilder, this builder holds only the created dialog and styles its text with
     * spans instead of adding custom views.
     */
    data class AlertBuilder (
        private var alertDialog: AlertDialog? = null,
        private var title: String? = null,
        private var message: String? = null,
        private var positiveText: String? = null,
        private var negativeText: String? = null
    ) {
        fun init(context: Context): AlertBuilder {
            // The dialog takes the ProgressDialogStyle theme and is created at once, so the
            // setters below modify it directly.
            alertDialog = AlertDialog.Builder(context, R.style.ProgressDialogStyle).create()
            return this
        }

        /**
         * Wraps the title in a span that uses the primary font from the dialog's own context.
         */
        fun title(title: String): AlertBuilder {
            alertDialog?.let {
                it.setTitle(DKSpannable().append(title, ResSpans(it.context).apply {
                    typeface(CustomTypefaceSpan(TypeFaceSetter.getPrimaryFont(it.context)))
                }).toSpannable())
            }
            return this
        }

        @JvmOverloads
        fun message(message: String, parseHtmlMessage: Boolean = false, errorCode: Int? = null): AlertBuilder {
            var messageToDisplay = message
            if (errorCode != null) messageToDisplay += String.format(" %s", errorCode.toString())
            // Only the plain-text branch gets the font span. HTML messages keep the styling
            // produced by Html.fromHtml.
            if (parseHtmlMessage) {
                alertDialog?.setMessage(Html.fromHtml(messageToDisplay))
            } else {
                alertDialog?.context?.let {
                    val msg = DKSpannable().append(messageToDisplay, ResSpans(it).apply {
                        typeface(CustomTypefaceSpan(TypeFaceSetter.getPrimaryFont(it)))
                    }).toSpannable()
                    alertDialog?.setMessage(msg)
                }
            }
            return this
        }

        fun positiveButton(positiveText: String, positiveListener: DialogInterface.OnClickListener): AlertBuilder {
            alertDialog?.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, positiveListener)
            return this
        }

        fun negativeButton(negativeText: String, negativeListener: DialogInterface.OnClickListener): AlertBuilder {
            alertDialog?.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, negativeListener)
            return this
        }

        fun neutralButton(neutralText: String, neutralListener: DialogInterface.OnClickListener): AlertBuilder {
            alertDialog?.setButton(AlertDialog.BUTTON_NEUTRAL, neutralText, neutralListener)
            return this
        }

        fun iconResId(iconResId: Int): AlertBuilder {
            alertDialog?.setIcon(iconResId)
            return this
        }

        fun cancelable(cancelable: Boolean): AlertBuilder {
            alertDialog?.setCancelable(cancelable)
            return this
        }

        /**
         * Parameters come in the order height, then width, so a Java caller passing a single value
         * sets the height.
         */
        @JvmOverloads
        fun show(height: Int = WindowManager.LayoutParams.WRAP_CONTENT, width: Int = WindowManager.LayoutParams.MATCH_PARENT) {
            alertDialog?.let {
                it.show()
                listOf(
                    AlertDialog.BUTTON_POSITIVE,
                    AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL
                ).forEach { button -> it.getButton(button)?.typeface = (DriveKitUI.primaryFont(it.context)) }
            }

            // The current window attributes are copied so that only width and height change. This
            // runs after show(), and window!! throws if init was never called.
            val wmlp = WindowManager.LayoutParams()
            wmlp.copyFrom(alertDialog?.window!!.attributes)
            wmlp.width = width
            wmlp.height = height
            alertDialog?.window!!.attributes = wmlp
        }

        /**
         * Does nothing if init was never called.
         */
        fun dismiss() {
            alertDialog?.dismiss()
        }
    }
}
