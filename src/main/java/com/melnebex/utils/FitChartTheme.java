/*
 * Maps each of four driving-score themes to an icon, a description string, a gauge configuration
 * and a color resource for a score, and reads that theme's score from the driver profile or driver
 * context controllers. Every instance method switches on this constant, so a constant added to the
 * enum needs a case in each switch or it reaches a default branch: an exception, the safety
 * thresholds, or a null gauge. Color lookup runs in two steps: getIdColorFromValue picks a
 * threshold array for the theme and segment, then getColorFromValue maps the value to one of seven
 * color bands.
 */
package com.melnebex.utils;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration;
import com.melnebex.view.home.controller.DriverContextController;
import com.melnebex.view.home.controller.DriverProfileController;

public enum FitChartTheme {

    SAFETY_THEME,
    EFFICIENCY_THEME,
    PHONE_DISTRACTION_THEME,
    SPEEDING_THEME;

    /**
     * Returns a drawable resource id; the default branch is reached only by a constant that has no
     * case here.
     */
    public int getIcon(){
        switch (this){
            case SAFETY_THEME:
                return R.drawable.dk_common_safety;
            case EFFICIENCY_THEME:
                return R.drawable.dk_common_ecodriving;
            case SPEEDING_THEME:
                return R.drawable.dk_common_speeding;
            case PHONE_DISTRACTION_THEME:
                return R.drawable.dk_common_distraction;
            default:
                throw new IllegalArgumentException("Score not found");
        }
    }

    /**
     * Returns a string resource id. Speeding and phone distraction reuse the shared speed and
     * distraction strings instead of fit_chart description strings.
     */
    public int getDescription() {
        switch (this){
            case EFFICIENCY_THEME:
                return R.string.fit_chart_description_efficiency;
            case SAFETY_THEME:
                return R.string.fit_chart_description_safety;
            case SPEEDING_THEME:
                return R.string.dk_common_speed;
            case PHONE_DISTRACTION_THEME:
                return R.string.dk_common_distraction;
            default:
                throw new IllegalArgumentException("Score not found");
        }
    }

    /**
     * Static factory that wraps the score in the GaugeConfiguration subtype for the theme. A null
     * theme throws NullPointerException at the switch, and a constant without a case leaves the
     * result null.
     */
    public static GaugeConfiguration getGaugeConfiguration(FitChartTheme theme, double score){
        GaugeConfiguration gaugeConfiguration = null;
        switch (theme){
            case EFFICIENCY_THEME:
                gaugeConfiguration = new GaugeConfiguration.ECO_DRIVING(score);
                break;
            case SAFETY_THEME:
                gaugeConfiguration = new GaugeConfiguration.SAFETY(score);
                break;
            case SPEEDING_THEME:
                gaugeConfiguration = new GaugeConfiguration.SPEEDING(score);
                break;
            case PHONE_DISTRACTION_THEME:
                gaugeConfiguration = new GaugeConfiguration.DISTRACTION(score);
                break;
        }
        return gaugeConfiguration;
    }

    /**
     * Returns a color resource id for valueDelta. Safety uses the same fixed bounds for every
     * segment. Speeding and phone distraction ignore selectedSegment. Efficiency uses a
     * per-segment center and sigma for segments 1 to 5 and fixed bounds otherwise. Example: safety
     * with 7.0 passes 5.5 and 6.5, stops at 7.5, and yields mean.
     */
    public int getIdColorFromValue(float valueDelta, int selectedSegment){
        switch (this){
            case SAFETY_THEME:
                switch (selectedSegment){
                   case 1:
                        return getColorFromValue(valueDelta, new double[]{0,5.5,6.5,7.5,8.5,9.5,10});
                   case 2:
                        return getColorFromValue(valueDelta, new double[]{0,5.5,6.5,7.5,8.5,9.5,10});
                    case 3:
                        return getColorFromValue(valueDelta, new double[]{0,5.5,6.5,7.5,8.5,9.5,10});
                    case 4:
                        return getColorFromValue(valueDelta, new double[]{0,5.5,6.5,7.5,8.5,9.5,10});
                    case 5:
                        return getColorFromValue(valueDelta, new double[]{0,5.5,6.5,7.5,8.5,9.5,10});
                    default:
                        return getColorFromValue(valueDelta, new double[]{0,5.5,6.5,7.5,8.5,9.5,10});
                }
            case SPEEDING_THEME:
                // Speeding's lowest band ends at 3, so any value of 3 or less is very_bad. A value
                // of 9.2 is above 9 and stops at the 9.5 bound, giving good.
                return getColorFromValue(valueDelta, new double[]{3,5,7,8,9,9.5,10});
            case EFFICIENCY_THEME:
                switch (selectedSegment){
                   case 1:
                        // Segment 1 is centered on 7.9 with sigma 1.09, giving bounds 5.72, 6.81,
                        // 7.6275, 7.9, 8.1725 and 8.99; a value of 8.0 falls in good_mean.
                        return getIdColorFromEfficiencyValue(valueDelta, 7.9, 1.09);
                   case 2:
                        return getIdColorFromEfficiencyValue(valueDelta, 7.2, 0.749);
                   case 3:
                        return getIdColorFromEfficiencyValue(valueDelta, 7.7, 0.948);
                   case 4:
                        return getIdColorFromEfficiencyValue(valueDelta, 8.5, 0.868);
                   case 5:
                        return getIdColorFromEfficiencyValue(valueDelta, 7.63, 0.844);
                   default:
                        // Segments outside 1 to 5, including 0 and negatives, use the same fixed
                        // bounds as phone distraction.
                        return getColorFromValue(valueDelta, new double[]{1,7,8,8.5,9,9.5,10});
                }
            case PHONE_DISTRACTION_THEME:
                return getColorFromValue(valueDelta, new double[]{1,7,8,8.5,9,9.5,10});
            default:
                return getColorFromValue(valueDelta, new double[]{0,5.5,6.5,7.5,8.5,9.5,10});
        }
    }

    /**
     * Builds ascending bounds around the center: minus 2, 1 and 0.25 sigma, the center itself,
     * then plus 0.25, 1 and 2 sigma. A value up to a quarter sigma above the center is good_mean,
     * and a value more than one sigma above it is excellent. Sigma must be positive for the bounds
     * to ascend.
     */
    private int getIdColorFromEfficiencyValue(float valueDelta, double efficiencied, double sigma){
        return getColorFromValue(valueDelta, new double[]{efficiencied - (2 * sigma), efficiencied - sigma, (efficiencied - (0.25 * sigma)), efficiencied, efficiencied + (0.25 * sigma), efficiencied + sigma, efficiencied + (2 * sigma)});
    }

    /**
     * Walks the bounds in order and returns the band of the first bound the value does not exceed,
     * so each bound belongs to the band below it: a value equal to thresholds[1] is bad, not
     * bad_mean. The bounds must ascend, and the array needs at least six entries or indexing can
     * throw. Anything above thresholds[5] is excellent, and so is NaN, because it fails every
     * comparison.
     */
    private int getColorFromValue(float valueDelta, double[] thresholds) {
        if (valueDelta <= thresholds[0]) {
            return R.color.very_bad;
        } else if (valueDelta <= thresholds[1]) {
            return R.color.bad;
        } else if (valueDelta <= thresholds[2]) {
            return R.color.bad_mean;
        } else if (valueDelta <= thresholds[3]) {
            return R.color.mean;
        } else if (valueDelta <= thresholds[4]) {
            return R.color.good_mean;
        } else if (valueDelta <= thresholds[5]) {
            return R.color.good;
        }
        return R.color.excellent;
    }

    /**
     * Calls the controller getter that matches this theme and passes lastTrip through unchanged;
     * the controller decides what the flag selects.
     */
    public double getDriverProfileData(DriverProfileController driverProfileController, boolean lastTrip){
        switch (this){
            case SAFETY_THEME:
                return driverProfileController.getSafeties(lastTrip);
            case EFFICIENCY_THEME:
                return driverProfileController.getEfficiencies(lastTrip);
            case SPEEDING_THEME:
                return driverProfileController.getSpeedings(lastTrip);
            case PHONE_DISTRACTION_THEME:
                return driverProfileController.getDistractions(lastTrip);
            default:
                throw new IllegalArgumentException("Score not found");
        }
    }

    /**
     * Accepts only periods 0, 1 and 2 and passes the period and segment to the controller getter
     * for this theme. Any other period throws IllegalArgumentException before the controller is
     * called. Example: period 1 on SPEEDING_THEME calls getContextSpeeding(1, segment).
     */
    public double getContextData(DriverContextController driverContextController, int period, int segment){
        switch (period){
            case 0:
                switch (this){
                    case SAFETY_THEME:
                        return driverContextController.getContextSafety(0, segment);
                    case EFFICIENCY_THEME:
                        return driverContextController.getContextEfficiency(0, segment);
                    case SPEEDING_THEME:
                        return driverContextController.getContextSpeeding(0, segment);
                    case PHONE_DISTRACTION_THEME:
                        return driverContextController.getContextDistraction(0, segment);
                    default:
                        throw new IllegalArgumentException("period not found");
                }
            case 1:
                switch (this){
                    case SAFETY_THEME:
                        return driverContextController.getContextSafety(1, segment);
                    case EFFICIENCY_THEME:
                        return driverContextController.getContextEfficiency(1, segment);
                    case SPEEDING_THEME:
                        return driverContextController.getContextSpeeding(1, segment);
                    case PHONE_DISTRACTION_THEME:
                        return driverContextController.getContextDistraction(1, segment);
                    default:
                        throw new IllegalArgumentException("period not found");
                }
            case 2:
                switch (this){
                    case SAFETY_THEME:
                        return driverContextController.getContextSafety(2, segment);
                    case EFFICIENCY_THEME:
                        return driverContextController.getContextEfficiency(2, segment);
                    case SPEEDING_THEME:
                        return driverContextController.getContextSpeeding(2, segment);
                    case PHONE_DISTRACTION_THEME:
                        return driverContextController.getContextDistraction(2, segment);
                    default:
                        throw new IllegalArgumentException("period not found");
                }
            default:
                throw new IllegalArgumentException("period not found");
        }
    }


    /**
     * Checks the period and dispatches on the theme in the same way as getContextData, but calls
     * the controller's condition getters.
     */
    public double getConditionData(DriverContextController driverContextController, int period, int segment){
        switch (period){
            case 0:
                switch (this){
                    case SAFETY_THEME:
                        return driverContextController.getConditionSafety(0, segment);
                    case EFFICIENCY_THEME:
                        return driverContextController.getConditionEfficiency(0, segment);
                    case SPEEDING_THEME:
                        return driverContextController.getConditionSpeeding(0, segment);
                    case PHONE_DISTRACTION_THEME:
                        return driverContextController.getConditionDistraction(0, segment);
                    default:
                        throw new IllegalArgumentException("period not found");
                }
            case 1:
                switch (this){
                    case SAFETY_THEME:
                        return driverContextController.getConditionSafety(1, segment);
                    case EFFICIENCY_THEME:
                        return driverContextController.getConditionEfficiency(1, segment);
                    case SPEEDING_THEME:
                        return driverContextController.getConditionSpeeding(1, segment);
                    case PHONE_DISTRACTION_THEME:
                        return driverContextController.getConditionDistraction(1, segment);
                    default:
                        throw new IllegalArgumentException("period not found");
                }
            case 2:
                switch (this){
                    case SAFETY_THEME:
                        return driverContextController.getConditionSafety(2, segment);
                    case EFFICIENCY_THEME:
                        return driverContextController.getConditionEfficiency(2, segment);
                    case SPEEDING_THEME:
                        return driverContextController.getConditionSpeeding(2, segment);
                    case PHONE_DISTRACTION_THEME:
                        return driverContextController.getConditionDistraction(2, segment);
                    default:
                        throw new IllegalArgumentException("period not found");
                }
            default:
                throw new IllegalArgumentException("period not found");
        }
    }
}
