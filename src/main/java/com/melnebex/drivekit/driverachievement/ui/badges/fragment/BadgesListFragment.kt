/*
 * Shows the badges as text lines in a plain ListView. onCreateView starts with an empty adapter,
 * asks getBadges for the badges and returns the list right away. Each answer clears the adapter
 * before refilling it, so a later answer replaces the rows instead of adding to them.
 */
package com.melnebex.drivekit.driverachievement.ui.badges.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement

/** The badges by theme: each level's name, achieved (✓) or with its progress. */
class BadgesListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = ArrayAdapter<String>(inflater.context, android.R.layout.simple_list_item_1, mutableListOf())
        // The status and code are ignored; whatever badges arrive are shown.
        DriveKitDriverAchievement.getBadges({ _, badges, _ ->
            adapter.clear()
            // Each level shows its name, else its level, else nothing. For example, an unachieved
            // level with progress 3.7 and threshold 10 shows " 3/10", because toInt truncates.
            badges.forEach { badge ->
                adapter.add(badge.theme + ": " + badge.badgeCharacteristics.joinToString(", ") {
                    (it.name ?: it.level ?: "") + if (it.achieved) " ✓" else " ${it.progressValue.toInt()}/${it.threshold.toInt()}"
                })
            }
        })
        return ListView(inflater.context).apply { this.adapter = adapter }
    }
}
