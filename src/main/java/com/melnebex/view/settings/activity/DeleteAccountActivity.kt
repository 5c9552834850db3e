/*
 * A screen that lets the user delete their account after confirming it in a dialog. onCreate sets
 * up the view model and the buttons. The delete button opens the confirmation dialog, and its
 * positive button shows a progress dialog and asks the view model to delete the account. The
 * observer on isAccountDeleted then hides the progress dialog and either logs out through the
 * application or shows an error toast. Both cancel paths, the on-screen button and the dialog's
 * negative button, finish the activity.
 */
package com.melnebex.view.settings.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.melnebex.MelneBexApplication
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.utils.DKAlertDialog
import com.melnebex.utils.TypeFaceSetter
import com.melnebex.view.BaseActivity
import com.melnebex.view.common.view.TextViewFont

class DeleteAccountActivity: BaseActivity() {

    /**
     * Assigned only through checkViewModelInitialization; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DeleteAccountViewModel

    companion object {
        /**
         * Starts the screen from the given activity without extras, so the screen needs no input.
         */
        fun launchActivity(activity: Activity) {
            val intent = Intent(activity, DeleteAccountActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_delete_account)
        title = getString(R.string.activity_title_settings_account)
        setToolbarBackButtonVisible(true)
        trackScreenView("settings-delete-account", this::class.java.simpleName)
        // This must run before the observe call below, which reads viewModel.
        checkViewModelInitialization()

        findViewById<TextViewFont>(R.id.button_delete_account).setOnClickListener {
            displayAccountDeletionConfirmation()
        }

        findViewById<TextViewFont>(R.id.button_cancel_account_deletion).setOnClickListener {
            finish()
        }

        val warningText = getString(R.string.account_deletion_content_1)

        // When the string is blank, the warning view keeps the visibility and text that the layout
        // gives it.
        if (warningText.isNotBlank()) {
            findViewById<TextViewFont>(R.id.text_view_warning_text).visibility = View.VISIBLE

            findViewById<TextViewFont>(R.id.text_view_warning_text).text = warningText

            findViewById<TextViewFont>(R.id.text_view_warning_text).setTextColor(
                DriveKitUI.colors.mainFontColor())
        }

        findViewById<TextViewFont>(R.id.text_view_explaining_text).setTextColor(
            DriveKitUI.colors.mainFontColor())

        // The observer is tied to this activity's lifecycle. Both branches first hide the progress
        // dialog that deleteAccount opened. True logs out with false, and false keeps the user
        // here with a toast.
        viewModel.isAccountDeleted().observe(this@DeleteAccountActivity) {
            hideProgressDialog()

            if (it) {
                ((application) as MelneBexApplication).logout(false)
            } else {
                Toast.makeText(this, getString(R.string.dk_common_error_message), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun deleteAccount() {
        showProgressDialog(getString(R.string.loading))

        // The outcome is not returned here; it arrives through the isAccountDeleted observer set
        // in onCreate.
        viewModel.deleteAccount()
    }

    private fun displayAccountDeletionConfirmation() {
        // The dialog is not cancelable, so it closes only through its buttons. Negative closes the
        // whole screen, not just the dialog.
        val dialog = DKAlertDialog.LayoutBuilder()
            .init(this)
            .layout(R.layout.template_alert_dialog_layout)
            .cancelable(false)
            .positiveButton(getString(R.string.dk_common_delete)) { _, _ ->
                deleteAccount()
            }
            .negativeButton(getString(R.string.button_cancel)) { _, _ ->
                finish()
            }
            .show()

        // Both lookups use ?.let, so a template without these ids leaves the dialog's default
        // text.
        dialog.findViewById<TextView>(R.id.text_view_alert_title)?.let { textview ->
            textview.text = getString(R.string.app_name)
            textview.typeface = TypeFaceSetter.getPrimaryFont(this)
        }

        dialog.findViewById<TextView>(R.id.text_view_alert_description)?.let { textview ->
            textview.text = getString(R.string.account_deletion_confirmation)
            textview.typeface = TypeFaceSetter.getPrimaryFont(this)
        }

        // The button is recolored after show(), on the dialog object that show() returns.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(
                DriveKitUI.colors.criticalColor())
    }

    private fun checkViewModelInitialization() {
        // The guard keeps one instance across repeated calls, so the observer from onCreate stays
        // attached to the same view model.
        if (!this::viewModel.isInitialized) {
            viewModel = ViewModelProviders.of(this).get(DeleteAccountViewModel::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        checkViewModelInitialization()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow behaves like the back button; returning true marks the navigation
        // as handled.
        onBackPressed()
        return true
    }
}
