/*
 * Turns trip-analysis callbacks into user notifications. onTripCancelled maps a cancellation
 * reason straight to a notification. onTripReceived first checks the analysis response and either
 * sends an error notification or hands off to manageTrip. manageTrip loads the stored trip, builds
 * a title from the build theme and sends a result, too-short or alternative-mode notification. The
 * notifications that open the app get their tap action from buildContentIntent, which points at
 * HomeActivity. For a rated trip in a non-pricing theme that is not sent as an alternative-mode
 * notification, updateTripsCounters also adds the trip to the running count and distance kept in
 * preferences.
 */
package com.melnebex.receiver;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.extension.DKDoubleUtils;
import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.utils.DKTripUtils;
import com.melnebex.drivekit.tripanalysis.entity.Comment;
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric;
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse;
import com.melnebex.drivekit.tripanalysis.entity.TripAdviceData;
import com.melnebex.drivekit.tripanalysis.receiver.TripAnalysedReceiver;
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.model.enums.TransportationModeType;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.DistanceUtils;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.Theme;
import com.melnebex.view.home.activity.HomeActivity;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;
import java.util.Random;

/**
 * Overrides the analysis callbacks of TripAnalysedReceiver and keeps no fields, so each callback
 * works only from its arguments, the stored trip and preferences.
 */
public class TripReceiver extends TripAnalysedReceiver {

    @Override
    public void onTripCancelled(Context context, CancelTrip cancelTrip) {
        // Only the four listed reasons notify; any other CancelTrip value falls through the switch
        // and nothing is sent. These notifications carry no tap intent and no custom title.
        switch (cancelTrip) {
            case HIGHSPEED:
                NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_HIGH_SPEED_TRIP, null, null, null, null);
                break;
            case NO_GPS_DATA:
                NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_NO_GPS_POINT_TRIP, null, null, null, null);
                break;
            case NO_BEACON:
                NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_TRIP_FINISHED_NO_BEACON, null, null, null, null);
                break;
            case NO_BLUETOOTH_DEVICE:
                NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_TRIP_FINISHED_NO_BLUETOOTH_DEVICE, null, null, null, null);
                break;
        }
    }

    /**
     * Treats the trip as valid as soon as one comment has error code 0, whatever the other
     * comments hold; an empty list gives false, so a response with no comments is handled as a
     * failed trip.
     */
    private boolean isTripValid(List<Comment> comments) {
        for (Comment comment : comments) {
            if (comment.getErrorCode() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTripReceived(Context context, PostGeneric postGeneric, PostGenericResponse postGenericResponse) {
        // A trip is rejected when no comment has code 0, when statistics are missing, or when the
        // distance is not above zero; the negated comparison also rejects NaN. The null check must
        // stay before getDistance so it is never called on missing statistics.
        if (!isTripValid(postGenericResponse.getComments()) ||
                postGenericResponse.getItineraryStatistics() == null ||
                !(postGenericResponse.getItineraryStatistics().getDistance() > 0)) {

            // Default for a rejected trip; it stays unless one of the codes checked below matches.
            NotificationType notificationType = NotificationType.NOTIFICATION_NO_GPS_POINT_TRIP;
            // Without statistics there is no transportation mode, so -1 is passed;
            // buildContentIntent reads the mode only when the itinerary id is non-empty.
            PendingIntent pendingIntent = buildContentIntent(context,
                    postGenericResponse.getItineraryStatistics() != null ? postGenericResponse.getItineraryStatistics().getTransportationMode() : -1, null, postGenericResponse.getItinId());

            // The first comment carrying 21, 29, 30 or 31 decides the type and stops the loop, so
            // comments with codes [31, 21] give the duplicate-trip notification; all other codes
            // are skipped.
            for (Comment comment : postGenericResponse.getComments()) {
                if (comment.getErrorCode() == 21) {
                    notificationType = NotificationType.NOTIFICATION_TRIP_ANALYSIS_NOT_ALLOWED;
                    break;
                } else if (comment.getErrorCode() == 29 || comment.getErrorCode() == 30) {
                    notificationType = NotificationType.NOTIFICATION_TRIP_FINISHED_NO_BEACON;
                    break;
                } else if (comment.getErrorCode() == 31) {
                    notificationType = NotificationType.NOTIFICATION_DUPLICATE_TRIP;
                    break;
                }
            }
            NotificationUtils.sendNotification(context, notificationType, pendingIntent, null, null, null);
            return;
        }

        // A score above 10 marks a trip too short to be rated
        boolean isTooShort = false;
        // Any one present score above 10 is enough, and a missing score block is ignored rather
        // than counted; for example safety 11 with eco-driving 7 still marks the trip too short.
        if ((postGenericResponse.getSafety() != null && postGenericResponse.getSafety().getSafetyScore() > 10) ||
                (postGenericResponse.getEcoDriving() != null && postGenericResponse.getEcoDriving().getScore() > 10) ||
                (postGenericResponse.getDriverDistraction() != null && postGenericResponse.getDriverDistraction().getScore() > 10)) {
            isTooShort = true;
        }

        // Statistics are known to be non-null here, which manageTrip relies on when it reads the
        // transportation mode and the distance.
        manageTrip(context, postGenericResponse, isTooShort);
    }

    private void manageTrip(Context context, PostGenericResponse postGenericResponse, boolean isTooShort) {
        // The notification is built from the locally stored trip as well as the response; if no
        // trip with this itinerary id is found, nothing is sent at all.
        TripWithRelations tripWithRelations = DbTripAccess.INSTANCE.findTrip(postGenericResponse.getItinId()).executeOneTrip();
        if (tripWithRelations != null) {
            DKTrip trip = DKTripUtils.convertTrip(tripWithRelations);

            int transportationMode = postGenericResponse.getItineraryStatistics().getTransportationMode();

            // Base title; the branches below may append one more line after a newline.
            String notificationTitle = context.getString(R.string.new_trip_analysed);

            // Pricing builds always send the results notification, ignoring isTooShort and
            // alternative modes, and never update the trip counters.
            if (BuildConfig.THEME == Theme.PRICING) {
                // A pricing type other than the three listed leaves the title as the base string.
                switch (PricingType.getPricingType(context)) {
                    case MINUTE:
                        String duration = DateConverter.convertTripDuration(trip.getDuration());
                        notificationTitle += "\n" + context.getString(R.string.duration) + " : " + duration;
                        break;
                    case KILOMETER:
                    case DAY:
                        String distance = String.format("%s %s",
                                DistanceUtils.formatTripDistance(trip.getDistance()),
                                context.getString(R.string.distance_unit));
                        notificationTitle += "\n" + context.getString(R.string.distance) + " : " + distance;
                        break;
                }

                PendingIntent pendingIntent = buildContentIntent(context, transportationMode, null, trip.getItinId());
                NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_TRIP_FINISHED_WITH_RESULTS, pendingIntent, null, null, notificationTitle);
            } else {
                if (!isTooShort) {
                    // This intent is used only by the alternative-mode notification; the results
                    // branch builds its own intent, which may carry advice.
                    PendingIntent pendingIntent = buildContentIntent(context,
                            transportationMode,
                            null,
                            postGenericResponse.getItinId());
                    // An alternative mode with no notification type of its own falls through to
                    // the scored results notification below.
                    NotificationType alternativeNotificationType = TransportationModeType.getAlternativeTripNotificationType(transportationMode);
                    if (TransportationModeType.getEnum(transportationMode).isAlternativeMode() &&
                            alternativeNotificationType != null) {
                        NotificationUtils.sendNotification(context, alternativeNotificationType, pendingIntent, null, null, null);
                    } else {

                        // Appends the score of the theme's own metric; a theme not listed keeps
                        // the base title.
                        switch (BuildConfig.THEME) {
                            case SAFETY:
                                String score = DKDoubleUtils.removeZeroDecimal(trip.getDKSafety().getSafetyScore());
                                notificationTitle += "\n" + context.getString(R.string.safety_title) + " : " + score + context.getString(R.string.score_ten);
                                break;
                            case EFFICIENCY:
                                String scoreEco = DKDoubleUtils.removeZeroDecimal(trip.getDKEcoDriving().getScore());
                                notificationTitle += "\n" + context.getString(R.string.efficiency_title) + " : " + scoreEco + context.getString(R.string.score_ten);
                                break;
                            case DISTRACTION:
                                String scoreDistraction = DKDoubleUtils.removeZeroDecimal(trip.getDKDriverDistraction().getScore());
                                notificationTitle += "\n" + context.getString(R.string.distraction_title) + " : " + scoreDistraction + context.getString(R.string.score_ten);
                                break;
                            case PRICING:
                                int duration = ((int) trip.getDuration()) / 60;
                                notificationTitle += "\n" + context.getString(R.string.duration) + " : " + duration + context.getString(R.string.number_of_minutes);
                                break;
                        }


                        // When the response carries advice, the title gains a plural count line
                        // and the intent is built with the advice list so the app opens on the
                        // advice; otherwise a plain results intent is used.
                        if (!CollectionUtils.isEmpty(postGenericResponse.getTripAdvicesData())) {
                            int adviceCount = postGenericResponse.getTripAdvicesData().size();
                            notificationTitle += "\n" + context.getResources().getQuantityText(R.plurals.notification_advices_item_count, adviceCount).toString();
                            pendingIntent = buildContentIntent(context,
                                    transportationMode,
                                    postGenericResponse.getTripAdvicesData(),
                                    trip.getItinId());

                            NotificationUtils.sendNotification(
                                    context,
                                    NotificationType.NOTIFICATION_TRIP_FINISHED_WITH_RESULTS_AND_ADVICE,
                                    pendingIntent,
                                    null,
                                    null,
                                    notificationTitle);
                        } else {
                            pendingIntent = buildContentIntent(context,
                                    transportationMode,
                                    null,
                                    trip.getItinId());

                            NotificationUtils.sendNotification(
                                    context,
                                    NotificationType.NOTIFICATION_TRIP_FINISHED_WITH_RESULTS,
                                    pendingIntent,
                                    null,
                                    null,
                                    notificationTitle);
                        }
                        // Counters change only on this path, after the notification is sent, so
                        // too-short, rejected, alternative-mode and pricing trips are not counted.
                        updateTripsCounters(context, (float) postGenericResponse.getItineraryStatistics().getDistance());
                    }
                } else {
                    // Too-short trips still open the trip when tapped, but the title gets no score
                    // line.
                    PendingIntent pendingIntent = buildContentIntent(context, transportationMode, null, trip.getItinId());
                    NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_TRIP_FINISHED_TOO_SHORT, pendingIntent, null, null, null);
                }
            }
        }
    }

    /**
     * Read-increment-write on two preference values; for example 4 trips totalling 120.5 plus a
     * distance of 10 stores 5 and 130.5.
     */
    private void updateTripsCounters(Context context, float distance) {
        int counter = AppPreferencesUtils.getInstance(context).getTripsTotalCounterPref();
        float totalDistance = AppPreferencesUtils.getInstance(context).getTripsTotalDistancePref();

        counter++;
        totalDistance += distance;

        AppPreferencesUtils.getInstance(context).setTripsTotalCounterPref(counter);
        AppPreferencesUtils.getInstance(context).setTripsTotalDistancePref(totalDistance);
    }

    /**
     * Builds a notification's tap action. With a null or empty itinerary id the intent opens
     * HomeActivity with no extras; otherwise it carries the id, whether advice should open, and,
     * for non-alternative modes, the motorized trip-list configuration.
     */
    private PendingIntent buildContentIntent(Context context, int transportationMode, List<TripAdviceData> tripAdviceData, String itinId) {
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        if (!TextUtils.isEmpty(itinId)) {
            TransportationMode mode = TransportationMode.Companion.getEnum(transportationMode);
            boolean openAdvice = !CollectionUtils.isEmpty(tripAdviceData);
            notificationIntent.putExtra("itinId-extra", itinId);
            notificationIntent.putExtra("openAdvice-extra", openAdvice);
            if (!mode.isAlternative()) {
                notificationIntent.putExtra("tripListConfiguration-extra", TripListConfigurationType.MOTORIZED);
            }
        }

        // addNextIntentWithParentStack also adds HomeActivity's declared parent activities, so
        // Back from the opened screen follows that stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(notificationIntent);

        // A random non-negative request code keeps each notification's PendingIntent separate,
        // since intents differing only in extras would otherwise resolve to one shared
        // PendingIntent and its extras.
        return stackBuilder.getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntentUtils.getImmutableFlag());
    }
}
