package com.melnebex.utils;

import android.content.Context;

import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus;
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ChallengeUtils {

    /**
     * The ids of the running challenges (pending, not ended) the driver has not joined; without
     * those the banner was closed for when withoutIgnored.
     */
    public static Set<String> getUnJoinedChallengeIds(Context context, boolean withoutIgnored) {
        Set<String> ignored = withoutIgnored ? AppPreferencesUtils.getInstance(context).getIgnoredChallengesPref() : new HashSet<>();
        Set<String> ids = new HashSet<>();
        Date now = new Date();
        for (Challenge challenge : DbChallengeAccess.INSTANCE.findAllChallenges()) {
            if (challenge.getStatus() == ChallengeStatus.PENDING && !challenge.getRegistered()
                    && challenge.getEndDate().after(now) && !ignored.contains(challenge.getChallengeId())) {
                ids.add(challenge.getChallengeId());
            }
        }
        return ids;
    }
}
