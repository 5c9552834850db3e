/*
 * Lists the stored streaks, one line each, keeping only the themes in
 * DriveKitDriverAchievementUI.streakThemes. onCreateView returns the ListView at once, and each
 * answer from getStreaks clears and refills its adapter.
 */
package com.melnebex.drivekit.driverachievement.ui.streaks.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import com.melnebex.drivekit.driverachievement.ui.DriveKitDriverAchievementUI

/** The streaks of the configured themes: current and best run of trips. */
class StreaksListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = ArrayAdapter<String>(inflater.context, android.R.layout.simple_list_item_1, mutableListOf())
        DriveKitDriverAchievement.getStreaks({ _, streaks ->
            adapter.clear()
            // streakThemes is read when the answer arrives, so a theme list set before then
            // applies; an empty list shows nothing.
            streaks.filter { it.theme in DriveKitDriverAchievementUI.streakThemes }.forEach {
                // A missing current or best counts as 0, e.g. current 4 with no best gives "4
                // (0)".
                adapter.add("${it.theme}: ${it.current?.tripNumber ?: 0} (${it.best?.tripNumber ?: 0})")
            }
        })
        return ListView(inflater.context).apply { this.adapter = adapter }
    }
}
