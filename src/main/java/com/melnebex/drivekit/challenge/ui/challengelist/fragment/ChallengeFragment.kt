/*
 * Lists challenges by title, marking registered ones with a check, and reloads them on every
 * resume. Tapping a row opens that challenge's participation screen.
 */
package com.melnebex.drivekit.challenge.ui.challengelist.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.challenge.DriveKitChallenge
import com.melnebex.drivekit.challenge.ui.ChallengeUI
import com.melnebex.drivekit.databaseutils.entity.Challenge

/** The challenges (synced on opening), one line each; a tap opens the challenge to join it. */
class ChallengeFragment : Fragment() {
    /**
     * Kept in the adapter's order, so a clicked position indexes the same challenge.
     */
    private val challenges = mutableListOf<Challenge>()
    private var adapter: ArrayAdapter<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(inflater.context)
        // The adapter starts empty; rows arrive in onResume.
        adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, mutableListOf())
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            ChallengeUI.startChallengeParticipationActivity(requireContext(), challenges[position].challengeId)
        }
        return list
    }

    override fun onResume() {
        super.onResume()
        // The status is ignored, so cache-only results are shown too. Both lists are cleared and
        // refilled together to keep positions aligned.
        DriveKitChallenge.getChallenges({ _, items ->
            challenges.clear()
            challenges.addAll(items)
            adapter?.clear()
            adapter?.addAll(items.map { it.title + if (it.registered) " ✓" else "" })
        })
    }
}
