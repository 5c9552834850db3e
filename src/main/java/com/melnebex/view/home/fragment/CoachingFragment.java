/*
 * Builds a ListView in code with one row per DKCoachingType value, counting each type's messages
 * and unread ones from DbCoachingAccess when the view is created; a tap opens
 * CoachingMessageListActivity for the tapped type.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess;
import com.melnebex.view.coaching.activity.CoachingMessageListActivity;

import java.util.ArrayList;
import java.util.List;

/** The coaching message types with their unread counts; a tap lists the messages of the type. */
public class CoachingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        List<String> rows = new ArrayList<>();
        for (DKCoachingType type : DKCoachingType.values()) {
            int unread = 0;
            // Counts are read once here, so they do not change while the view lives.
            List<CoachingMessage> messages = DbCoachingAccess.INSTANCE.findMessagesByType(type, false);
            for (CoachingMessage message : messages) {
                if (!message.getRead()) unread++;
            }
            // The plural form follows the message count; the string gets the type name, the
            // message count and the unread count.
            rows.add(getResources().getQuantityString(R.plurals.home_coaching_type, messages.size(), type.name(), messages.size(), unread));
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        // Rows were built in values() order, so the tapped position maps back to the same type.
        list.setOnItemClickListener((parent, view, position, id) ->
                CoachingMessageListActivity.start(getContext(), DKCoachingType.values()[position].getType()));
        return list;
    }
}
