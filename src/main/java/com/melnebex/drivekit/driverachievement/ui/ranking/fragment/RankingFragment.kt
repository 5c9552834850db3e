/*
 * Shows the safety ranking of one group, or of everyone when no group is given, as lines in a
 * ListView. newInstance stores the group name in the arguments, and onCreateView reads it back and
 * passes it to getRanking. Each answer clears the adapter and writes the user's position and then
 * one line per ranked driver.
 */
package com.melnebex.drivekit.driverachievement.ui.ranking.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import java.util.Locale

/** The driver's position and the ranked drivers (rank, nickname, score, km). */
class RankingFragment : Fragment() {

    companion object {
        fun newInstance(groupName: String?) = RankingFragment().apply {
            // A null group name is stored as null, so getString returns null later and the ranking
            // is not limited to a group.
            arguments = Bundle().apply { putString("groupName", groupName) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = ArrayAdapter<String>(inflater.context, android.R.layout.simple_list_item_1, mutableListOf())
        DriveKitDriverAchievement.getRanking(RankingType.SAFETY, { _, ranking ->
            adapter.clear()
            // For example, "3 / 120" means the user is third of 120 ranked drivers.
            adapter.add("${ranking.userPosition} / ${ranking.nbDriverRanked}")
            // A null driversRanked leaves only the position line.
            ranking.driversRanked?.forEach {
                // For example, rank 3, no nickname, score 8.46 and distance 1234.6 give "3. - 8.5
                // (1235 km)"; the default locale chooses the decimal separator.
                adapter.add(String.format(Locale.getDefault(), "%d. %s %.1f (%.0f km)", it.rank, it.nickname ?: "-", it.score, it.distance))
            }
        }, arguments?.getString("groupName"))
        return ListView(inflater.context).apply { this.adapter = adapter }
    }
}
