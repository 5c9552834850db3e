/*
 * Lists the stored coaching messages whose coaching type matches the integer passed to start. It
 * uses a plain ListView built in code. Each row shows the message's title on its own line, when
 * there is one, and then the message text.
 */
package com.melnebex.view.coaching.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess;

import java.util.ArrayList;
import java.util.List;

/** The coaching messages of one type, newest first. */
public class CoachingMessageListActivity extends AppCompatActivity {
    private static final String EXTRA_TYPE = "coachingTypeExtra";

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, CoachingMessageListActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which matches only a DKCoachingType whose getType() is 0.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        List<String> rows = new ArrayList<>();
        // Every enum value with the requested type adds its messages, in enum order.
        for (DKCoachingType coachingType : DKCoachingType.values()) {
            if (coachingType.getType() == type) {
                for (CoachingMessage message : DbCoachingAccess.INSTANCE.findMessagesByType(coachingType, false)) {
                    // A null title leaves the message text alone on the row.
                    rows.add((message.getTitle() == null ? "" : message.getTitle() + "\n") + message.getMessage());
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
