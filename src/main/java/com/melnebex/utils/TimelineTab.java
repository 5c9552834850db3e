/*
 * Defines the timeline tabs, each tied to a dashboard theme and given an icon, a title and two
 * screen tag strings, and builds the ordered tab list for the themes returned by
 * DashboardThemeUtils.sanitize(). getEnumsByBuildConfig walks those themes and appends each
 * theme's tabs in declaration order, so the safety theme adds four tabs and each other theme adds
 * one.
 */
package com.melnebex.utils;

import com.melnebex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimelineTab {

    public enum TimelineTabType {

        /**
         * value is the lookup key for getEnumByValue and must stay unique, because the first
         * constant with a matching value wins.
         */
        TAB_TIMELINE_SECURITY(0, DashboardTheme.SAFETY, R.drawable.timeline_tab_icon_safety_padding, R.string.title_security,
                "calendar-safety", "timeline-safety"),
        TAB_TIMELINE_ACCELERATION(1, DashboardTheme.SAFETY, R.drawable.dk_common_safety_accel, R.string.title_acceleration,
                "calendar-acceleration", "timeline-acceleration"),
        TAB_TIMELINE_BRAKE(2, DashboardTheme.SAFETY, R.drawable.dk_common_safety_decel, R.string.title_brake,
                "calendar-braking", "timeline-braking"),
        TAB_TIMELINE_ADHERENCE(3, DashboardTheme.SAFETY, R.drawable.dk_common_safety_adherence, R.string.title_adherence,
                "calendar-adherence", "timeline-adherence"),
        TAB_TIMELINE_EFFICIENCY(4, DashboardTheme.EFFICIENCY, R.drawable.timeline_tab_icon_ecodriving_padding, R.string.dk_common_ecodriving,
                "calendar-efficiency", "timeline-efficiency"),
        TAB_TIMELINE_PHONE_DISTRACTION(5, DashboardTheme.PHONE_DISTRACTION, R.drawable.timeline_tab_icon_distraction_padding, R.string.dk_common_distraction,
                "calendar-phone-distraction", "timeline-phone-distraction"),
        TAB_TIMELINE_SPEEDING(6, DashboardTheme.SPEEDING, R.drawable.timeline_tab_icon_speeding_padding, R.string.dk_common_speed,
                "calendar-speeding", "timeline-speeding");

        private int value;
        private DashboardTheme dashboardTheme;
        private int idResDrawable;
        private int idStringResTitle;
        private String calendarScreenTag;
        private String timelineScreenTag;

        TimelineTabType(int value, DashboardTheme dashboardTheme, int idResDrawable, int idStringResTitle, String calendarScreenTag, String timelineScreenTag) {
            this.value = value;
            this.dashboardTheme = dashboardTheme;
            this.idResDrawable = idResDrawable;
            this.idStringResTitle = idStringResTitle;
            this.calendarScreenTag = calendarScreenTag;
            this.timelineScreenTag = timelineScreenTag;
        }

        public int getValue() {
            return value;
        }

        public DashboardTheme getDashboardTheme() {
            return dashboardTheme;
        }

        public int getIdResDrawable() {
            return idResDrawable;
        }

        public int getIdStringResTitle() {
            return idStringResTitle;
        }


        public String getCalendarScreenTag() {
            return calendarScreenTag;
        }


        public String getTimelineScreenTag() {
            return timelineScreenTag;
        }
    }

    /**
     * An unknown value falls back to TAB_TIMELINE_SECURITY instead of null, so callers always get
     * a tab.
     */
    public static TimelineTabType getEnumByValue(int value) {
        for (TimelineTabType type : TimelineTabType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return TimelineTabType.TAB_TIMELINE_SECURITY;
    }

    /**
     * Tab order follows the theme order from sanitize(). A theme listed twice adds its tabs twice,
     * and an empty theme array gives an empty list.
     */
    public static List<TimelineTabType> getEnumsByBuildConfig() {
        List<TimelineTabType> timelineTabTypes = new ArrayList<>();
        DashboardTheme[] themes = DashboardThemeUtils.sanitize();
        for (DashboardTheme theme : themes) {
            timelineTabTypes.addAll(getEnumsByDashboardTheme(theme));
        }
        return timelineTabTypes;
    }

    /**
     * Returns an empty list for a theme outside the supported four, because the support check is
     * part of every comparison.
     */
    private static List<TimelineTabType> getEnumsByDashboardTheme(DashboardTheme dashboardTheme) {
        List<TimelineTabType> timelineTabTypes = new ArrayList<>();
        for (TimelineTabType type : TimelineTabType.values()) {
            if (type.getDashboardTheme() == dashboardTheme && isDashboardThemeSupported(dashboardTheme)) {
                timelineTabTypes.add(type);
            }
        }
        return timelineTabTypes;
    }

    private static boolean isDashboardThemeSupported(DashboardTheme dashboardTheme) {
        List<DashboardTheme> supportedThemes = Arrays.asList(DashboardTheme.SAFETY, DashboardTheme.EFFICIENCY, DashboardTheme.PHONE_DISTRACTION, DashboardTheme.SPEEDING);
        return supportedThemes.contains(dashboardTheme);
    }

}
