package com.melnebex.drivekit.common.ui.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object DKAlertDialog {
    /**
     * An alert dialog that shows a layout; show() builds and shows a new dialog each time and
     * dismiss() closes the last one shown.
     */
    class LayoutBuilder {
        private lateinit var builder: AlertDialog.Builder
        private var dialog: AlertDialog? = null

        fun init(context: Context) = apply { builder = AlertDialog.Builder(context) }

        fun layout(layoutId: Int) = apply { builder.setView(layoutId) }

        fun cancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

        fun positiveButton(text: String, listener: (DialogInterface, Int) -> Unit) =
            apply { builder.setPositiveButton(text, listener) }

        fun negativeButton(text: String, listener: (DialogInterface, Int) -> Unit) =
            apply { builder.setNegativeButton(text, listener) }

        fun show(): AlertDialog = builder.show().also { dialog = it }

        fun dismiss() {
            dialog?.dismiss()
        }
    }
}
