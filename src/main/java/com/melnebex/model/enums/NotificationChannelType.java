/*
 * Notification channel definitions, each with a channel id, a string resource for its name, an
 * optional preference key that lets the user turn it off, and a create flag.
 */
package com.melnebex.model.enums;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melnebex.R;

public enum NotificationChannelType {

    TRIP_STARTED("dq_sdk_channel", R.string.channel_name_sdk, null, false),
    TRIP_CANCELLED("dk_trip_cancelled_channel_id", R.string.channel_name_trip_canncelled, "dk_trip_cancelled_pref", false),
    TRIP_FINISHED("dk_trip_finished_channel_id", R.string.channel_name_trip_finished, "dk_trip_finished_pref", false),
    MANDATORY("dk_mandatory_channel_id",  R.string.channel_name_mandatroy, null, true),
    GAME("dk_game_channel_id",  R.string.channel_name_game, null, true),
    LOGIN_REMINDER("dk_login_reminder_channel_id",  R.string.channel_name_login_reminder, null, true),
    OTHER("dk_melnebex_channel_id",  R.string.channel_name_other, null, true);

    public final String channelId;
    public final Integer channelName;
    public final String prefKey;
    public final boolean create;

    NotificationChannelType(String channelId,
                            Integer channelName,
                            String prefKey,
                            boolean create) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.prefKey = prefKey;
        this.create = create;
    }

    /**
     * A channel without a preference key always counts as enabled; a keyed channel reads that
     * boolean from the default shared preferences, which defaults to true when the key was never
     * stored, so TRIP_FINISHED stays enabled until dk_trip_finished_pref is saved as false.
     */
    public boolean isChannelEnabled(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return prefKey != null ? sp.getBoolean(prefKey, true) : true;
    }
}
