/*
 * Binds a list of WeekData rows to WeekViewHolder; the tab type, looked up once from the section
 * index, picks which bind method of the holder fills every row.
 */
package com.melnebex.view.historic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.tripmanager.model.WeekData;
import com.melnebex.utils.TimelineTab;
import com.melnebex.view.historic.viewholder.WeekViewHolder;

import java.util.List;

/** The weeks, each showing the theme of the tab at position section. */
public class WeekAdapter extends RecyclerView.Adapter<WeekViewHolder> {
    private final List<WeekData> weeks;
    private final TimelineTab.TimelineTabType type;
    private final Context context;

    public WeekAdapter(List<WeekData> weeks, int section, Context context) {
        this.weeks = weeks;
        // The section indexes the list returned by TimelineTab.getEnumsByBuildConfig, so it must
        // be a position in that list; the type is fixed for the adapter's life.
        this.type = TimelineTab.getEnumsByBuildConfig().get(section);
        this.context = context;
    }

    @NonNull
    @Override
    public WeekViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new WeekViewHolder(LayoutInflater.from(context).inflate(R.layout.item_week, parent, false), context);
    }

    @Override
    public void onBindViewHolder(@NonNull WeekViewHolder holder, int position) {
        WeekData week = weeks.get(position);
        // Every row uses the same theme; any type not named here, the safety tab included, goes to
        // bindSafety.
        switch (type) {
            case TAB_TIMELINE_ACCELERATION: holder.bindAcceleration(week); break;
            case TAB_TIMELINE_BRAKE: holder.bindBrake(week); break;
            case TAB_TIMELINE_ADHERENCE: holder.bindAdherence(week); break;
            case TAB_TIMELINE_EFFICIENCY: holder.bindEfficiency(week); break;
            case TAB_TIMELINE_PHONE_DISTRACTION: holder.bindPhoneDistraction(week); break;
            case TAB_TIMELINE_SPEEDING: holder.bindSpeeding(week); break;
            default: holder.bindSafety(week);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return weeks == null ? 0 : weeks.size();
    }
}
