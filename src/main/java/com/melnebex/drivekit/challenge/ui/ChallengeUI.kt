/*
 * Opens the challenge screens: a list fragment, and an activity that hosts one challenge's
 * participation fragment. The challenge id is passed through the extra "challengeId".
 */
package com.melnebex.drivekit.challenge.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.challenge.ui.challengelist.fragment.ChallengeFragment
import com.melnebex.drivekit.challenge.ui.joinchallenge.fragment.ChallengeParticipationFragment

/** The SDK's challenge screens. */
object ChallengeUI {
    /** Nothing to set up: the screens read the challenge module. */
    fun initialize() {
    }

    fun createChallengeListFragment(): ChallengeFragment = ChallengeFragment()

    fun startChallengeParticipationActivity(context: Context, challengeId: String) {
        // FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, which Android needs in
        // order to start an activity outside a task.
        context.startActivity(Intent(context, ChallengeParticipationActivity::class.java).putExtra("challengeId", challengeId)
            .addFlags(if (context is android.app.Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Hosts a challenge's participation screen. */
class ChallengeParticipationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is built in code with the id that the fragment transaction targets.
        setContentView(FrameLayout(this).apply { id = R.id.fragment_layout })
        // On recreation, the restored fragment is kept instead of a second one being added. A
        // missing extra makes the !! throw.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_layout,
                ChallengeParticipationFragment.newInstance(intent.getStringExtra("challengeId")!!)).commit()
        }
    }
}
