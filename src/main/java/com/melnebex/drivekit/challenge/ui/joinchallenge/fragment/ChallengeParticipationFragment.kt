/*
 * Shows one stored challenge by id and lets the driver join it. The text and the button are
 * rebuilt by show, which reads the challenge afresh from DbChallengeAccess. show runs first on
 * creation and again after each join answer.
 */
package com.melnebex.drivekit.challenge.ui.joinchallenge.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.challenge.DriveKitChallenge
import com.melnebex.drivekit.challenge.JoinChallengeSyncStatus
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import java.text.DateFormat

/** A challenge: its title, dates, description and conditions, and a button to join it. */
class ChallengeParticipationFragment : Fragment() {

    companion object {
        /**
         * The id travels in the fragment arguments, so it survives fragment recreation.
         */
        fun newInstance(challengeId: String) = ChallengeParticipationFragment().apply {
            arguments = Bundle().apply { putString("challengeId", challengeId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val challengeId = requireArguments().getString("challengeId")!!
        val challenge = DbChallengeAccess.findChallengeById(challengeId)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        val text = TextView(context)
        root.addView(text)
        val join = Button(context).apply { setText(R.string.home_join) }
        root.addView(join)
        fun show() {
            val c = DbChallengeAccess.findChallengeById(challengeId)
            // A missing challenge shows "-". listOfNotNull drops a null description or conditions
            // text, and the dates use the default locale's date format.
            text.text = if (c == null) "-" else listOfNotNull(c.title,
                DateFormat.getDateInstance().format(c.startDate) + " – " + DateFormat.getDateInstance().format(c.endDate),
                c.description, c.conditionsDescription).joinToString("\n")
            // Join is enabled only for an existing challenge not yet registered. A registered
            // challenge shows home_joined with the button disabled.
            join.isEnabled = c != null && !c.registered
            join.setText(if (c?.registered == true) R.string.home_joined else R.string.home_join)
        }
        show()
        join.setOnClickListener {
            // The button is disabled while the request runs, so one tap sends one join.
            join.isEnabled = false
            DriveKitChallenge.joinChallenge(challengeId) { status ->
                if (status != JoinChallengeSyncStatus.JOIN_SUCCESS && status != JoinChallengeSyncStatus.ALREADY_JOINED) {
                    join.isEnabled = true
                }
                // show() re-reads the challenge, so its stored registered flag sets the final
                // button state and label.
                show()
            }
        }
        return root
    }
}
