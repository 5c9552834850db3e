/*
 * Shows a non-cancelable dialog, built from the progress-message layout, and dismisses it when
 * asked. Every constructor runs init, which prepares the dialog builder once per view. show asks
 * that builder to display the dialog and writes the message into it with the main font color, and
 * hide dismisses the dialog through the same builder.
 */
package com.melnebex.drivekit.common.ui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.R
import com.melnebex.drivekit.common.ui.extension.DKTextViewUtils

@SuppressLint("ViewConstructor")
class DKProgressBar: LinearLayout {
    private lateinit var alertDialog: DKAlertDialog.LayoutBuilder
    constructor(context: Context):super(context){
        init()
    }

    constructor(context: Context, attrs : AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init(){

        alertDialog = DKAlertDialog.LayoutBuilder().init(context)
            .layout(R.layout.dk_layout_progress_bar_message)
            .cancelable(false)
    }

    fun show(message: String){
        val alert = alertDialog.show()
        // If the layout has no message view, the dialog still appears, just without text.
        alert.findViewById<TextView>(R.id.dk_text_view_progress_message)?.let {
            it.text = message
            DKTextViewUtils.normalText(it, DriveKitUI.colors.mainFontColor())
        }
    }

    fun hide(){
        alertDialog.dismiss()
    }
}
