package com.melnebex.drivekit.common.ui.utils

import android.app.AlertDialog
import android.content.Context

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

        fun show(): AlertDialog = builder.show().also { dialog = it }

        fun dismiss() {
            dialog?.dismiss()
        }
    }
}
