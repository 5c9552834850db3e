/*
 * Turns the build-time theme list BuildConfig.DASHBOARD_THEME into dashboard content, keeping its
 * order. sanitize returns the themes themselves, dropping SPEEDING when the speeding access right
 * is missing. getDKSynthesisCards builds one synthesis card per theme, gates the last-trips cards
 * on the matching DriveKitAccess right, and shares a single last-week trip list among them.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.BuildConfig;
import com.melnebex.drivekit.core.access.AccessType;
import com.melnebex.drivekit.core.access.DriveKitAccess;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.driverdata.model.synthesiscard.AnnualDistractionSynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.AnnualSafetySynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.CurrentMonthTripsSynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.CurrentWeekTripsSynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.DriverBookSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.LastTripsSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.SynthesisCardsUtils;

import java.util.ArrayList;
import java.util.List;

public class DashboardThemeUtils {

    /**
     * For example, [SAFETY, SPEEDING, EFFICIENCY] without speeding access gives [SAFETY,
     * EFFICIENCY]. Only SPEEDING is checked here; every other theme is kept as is, and each call
     * returns a new array.
     */
    public static DashboardTheme[] sanitize() {
        List<DashboardTheme> safeDashboardTheme = new ArrayList<>();

        for (DashboardTheme dashboardTheme : BuildConfig.DASHBOARD_THEME) {
            if (dashboardTheme != DashboardTheme.SPEEDING
                    || DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING)) {
                safeDashboardTheme.add(dashboardTheme);
            }
        }

        return safeDashboardTheme.toArray(new DashboardTheme[]{});
    }

    public static List<DKSynthesisCard> getDKSynthesisCards(Context context) {
        DashboardTheme[] dashboardThemes = BuildConfig.DASHBOARD_THEME;
        // Fetched once before the loop and passed to every last-trips card, so all of them
        // describe the same set of trips.
        List<Trip> lastWeekTrips = SynthesisCardsUtils.INSTANCE.getLastWeekTrips();
        List<DKSynthesisCard> synthesisCards = new ArrayList<>();
        for (DashboardTheme dashboardTheme : dashboardThemes) {
            // Reset on every pass so that a theme which builds no card cannot reuse the previous
            // theme's card.
            DKSynthesisCard dkSynthesisCard = null;

            switch (dashboardTheme) {
                case SPEEDING:
                    // Without the access right the card stays null and the theme is skipped.
                    // SAFETY, PHONE_DISTRACTION and EFFICIENCY below follow the same rule with
                    // their own AccessType, and EFFICIENCY checks ECODRIVING.
                    dkSynthesisCard = DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING)
                            ? LastTripsSynthesisCard.SPEEDING.getDKSynthesisCard(lastWeekTrips)
                            : null;
                    break;
                case WEEKLY_PRICING:
                    // The pricing, young-driver and annual cards are added without any access
                    // check, one new instance per listed theme, so a theme listed twice gives two
                    // cards.
                    dkSynthesisCard = new CurrentWeekTripsSynthesisCard();
                    break;
                case MONTHLY_PRICING:
                    dkSynthesisCard = new CurrentMonthTripsSynthesisCard();
                    break;
                case YOUNG_DRIVER:
                    dkSynthesisCard = new DriverBookSynthesisCard();
                    break;
                case APRIL_ANNUAL_SAFETY:
                    dkSynthesisCard = new AnnualSafetySynthesisCard(context);
                    break;
                case APRIL_ANNUAL_PHONE_DISTRACTION:
                    dkSynthesisCard = new AnnualDistractionSynthesisCard(context);
                    break;
                case SAFETY:
                    dkSynthesisCard = DriveKitAccess.INSTANCE.hasAccess(AccessType.SAFETY)
                            ? LastTripsSynthesisCard.SAFETY.getDKSynthesisCard(lastWeekTrips)
                            : null;
                    break;
                case PHONE_DISTRACTION:
                    dkSynthesisCard = DriveKitAccess.INSTANCE.hasAccess(AccessType.PHONE_DISTRACTION)
                            ? LastTripsSynthesisCard.DISTRACTION.getDKSynthesisCard(lastWeekTrips)
                            : null;
                    break;
                case EFFICIENCY:
                    dkSynthesisCard = DriveKitAccess.INSTANCE.hasAccess(AccessType.ECODRIVING)
                            ? LastTripsSynthesisCard.ECO_DRIVING.getDKSynthesisCard(lastWeekTrips)
                            : null;
                    break;
                // Any theme not named above adds no card.
                default:
                    break;
            }

            // Null cards are dropped, so the result can be shorter than the theme list, or even
            // empty.
            if (dkSynthesisCard != null) {
                synthesisCards.add(dkSynthesisCard);
            }
        }

        return synthesisCards;
    }
}
