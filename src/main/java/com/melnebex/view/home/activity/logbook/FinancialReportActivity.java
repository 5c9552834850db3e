/*
 * Builds and shows a monthly financial report of trips for the logbook view type given by the
 * starting intent, and hosts a report fragment that reads the figures back through
 * getMonthValueList. onCreate picks the title, a logbook status filter and whether the toolbar
 * costs button shows, then calls setMonthValueList. That method gathers recorded and manual trips
 * from a start date, sums distance, duration, fuel volume and fuel cost per calendar month, and
 * orders the months newest first. It then trims them, reverses them to oldest first and adds
 * active days and running totals. Fuel prices live in the "oilCostsPref" preferences, and saving
 * prices in the costs dialog rebuilds the list and notifies the registered CostsChangingListener.
 */
package com.melnebex.view.home.activity.logbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.FinancialsTabsUtils;
import com.melnebex.utils.TripsUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.fragment.logbook.FinancialReportFragment;
import com.melnebex.view.home.fragment.logbook.model.MonthValue;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FinancialReportActivity extends BaseActivity {

    private static final String TAG = "FinancialReportActivity";

    private static final String INTENT_EXTRA_TYPE = "TYPE";


    /**
     * True for the professional and personal views and false for the synthesis views; it decides
     * whether the toolbar costs button is shown.
     */
    private boolean mDisplayAlertDialogCosts = true;

    /**
     * Trip filter used in setMonthValueList and getTotalDistanceBeforeOneYear: 1 for professional,
     * 2 for personal, and -1 keeps trips of every status.
     */
    private int mLogbookStatus = -1;

    /**
     * Static, so it is shared by all instances and reassigned in each onCreate.
     */
    private static LogbookViewType mLogbookViewType;

    /**
     * Filled by setMonthValueList, oldest month first once built; verifyMonthValues may replace it
     * with a subList of itself, so callers of the getter should not keep an old reference.
     */
    private List<MonthValue> monthValueList = new ArrayList<>();

    private SharedPreferences preferences;

    /**
     * Set only when the stored start date parses; when non-null it disables the six-month trim,
     * removes earlier months and leaves cumulative distance starting at zero.
     */
    private Date startEffectiveDate;

    /**
     * Engine indexes matched against Vehicle.getEngineIndex in getFuelPriceByEngine.
     */
    private static final int ESSENCE = 1;
    private static final int DIESEL = 2;
    private static final int ELECTRIQUE = 3;
    private static final int HYBRIDE_ESSENCE = 4;
    private static final int HYBRIDE_DIESEL = 5;
    private static final int BIOCARBURANT = 6;
    private static final int BIOCARBURANT_ESSENCE_BIO = 7;
    private static final int BIOCARBURANT_ESSENCE_GNV = 8;
    private static final int BIOCARBURANT_ESSENCE_lgp = 9;
    private static final int NC = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The int extra written by start is turned back into the enum; types not listed in the
        // switch reach the default branch and throw.
        mLogbookViewType = LogbookViewType.getEnum(getIntent().getIntExtra(INTENT_EXTRA_TYPE, -1));
        int mTitleId;
        switch (mLogbookViewType) {
            case LOGBOOK_PRO_TYPE:
                mTitleId = R.string.title_financial_report_profesional;
                // Only the professional and personal views set a status; the synthesis views keep
                // -1 and count every trip.
                mLogbookStatus = 1;
                break;
            case LOGBOOK_PERSO_TYPE:
                mTitleId = R.string.title_financial_report_personal;
                mLogbookStatus = 2;
                break;
            case LOGBOOK_SYNTHESIS_TYPE:
                mTitleId = R.string.synthesis;
                mDisplayAlertDialogCosts = false;
                break;
            case LOGBOOK_SYNTHESIS_DURATION_TYPE:
                mTitleId = R.string.menu_consumption;
                mDisplayAlertDialogCosts = false;
                break;
            case LOGBOOK_SYNTHESIS_PRICING_TYPE:
                mTitleId = R.string.menu_consumption;
                mDisplayAlertDialogCosts = false;
                break;
            default:
                throw new IllegalArgumentException("INTENT_EXTRA_TYPE should be 0, 1 or 2. Have you used the starter method with type == INTENT_EXTRA_TYPE_PROFESSIONAL, INTENT_EXTRA_TYPE_PERSONAL or INTENT_EXTRA_TYPE_SYNTHESIS?");
        }

        setContentView(R.layout.activity_financial_report);
        setTitle(mTitleId);
        setToolbarBackButtonVisible(true);
        Button toolbarButton = getToolbarButton();

        if (mDisplayAlertDialogCosts) {
            toolbarButton.setVisibility(View.VISIBLE);
        }

        String screenId = "logbook-report-pro";
        switch (mLogbookStatus) {
            case 1:
                screenId = "logbook-report-pro";
                break;
            case 2:
                screenId = "logbook-report-perso";
                break;
            case 3:
                screenId = "logbook-report-synthesis";
                break;
        }
        trackScreenView(screenId, TAG);

        // The fragment gets the view type and the tag of the first tab for that type.
        int currentTabLabelId = FinancialsTabsUtils.getFinancialTabsByLogbookViewType(this, mLogbookViewType).item01.tagId;
        FinancialReportFragment financialReportFragment = FinancialReportFragment.newInstance(mLogbookViewType, currentTabLabelId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, financialReportFragment).commit();

        // The same preference file is read by parsePrice and showAlertDialogCosts and written by
        // storeCosts.
        preferences = getSharedPreferences("oilCostsPref", MODE_PRIVATE);
        if (preferences == null && mDisplayAlertDialogCosts) {
            showAlertDialogCosts();
        } else {
            setMonthValueList();
        }

        // Opens the price dialog; saving there rebuilds the month list.
        toolbarButton.setOnClickListener(v -> {
            showAlertDialogCosts();
        });
    }

    /**
     * Stores the enum's int value under the key onCreate reads, so the activity should be opened
     * through this method.
     */
    public static void start(Context context, LogbookViewType logbookViewType) {
        Intent intent = new Intent(context, FinancialReportActivity.class);
        intent.putExtra(INTENT_EXTRA_TYPE, logbookViewType.value);
        context.startActivity(intent);
    }

    /**
     * Returns the live list, which later rebuilds clear or replace.
     */
    public List<MonthValue> getMonthValueList() {
        return monthValueList;
    }

    private void setMonthValueList() {
        // Cleared first because the dialog calls this method again after each price change.
        monthValueList.clear();
        TripManager tripManager = new TripManager();
        ManualTripManager manualTripManager = new ManualTripManager();
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance(); // current date
        // The stored start date is parsed with the backend format; on failure the calendar keeps
        // the current time and startEffectiveDate stays null.
        String startEffectiveDateStr = AppPreferencesUtils.getInstance(this).getStartEffectiveDatePref();
        if (!TextUtils.isEmpty(startEffectiveDateStr)) {
            try {
                Date tmpDate = DateConverter.backendDateFormat.parse(startEffectiveDateStr);
                calendar.setTime(tmpDate);
                startEffectiveDate = tmpDate;
            } catch (Exception e) {
                Log.e("MelneBex", "Cannot parse startEffectiveDate : " + startEffectiveDateStr);
            }
        } else {
            // Calendar is lenient, so a negative month rolls back a year: March (index 2) minus 11
            // gives -9, which becomes April of the previous year, the first of a 12-month window.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 11);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }

        // Months before the 12-month window are not displayed, and trips there would share a month
        // key with a recent month.
        Calendar windowStart = Calendar.getInstance();
        // Unlike the fallback above, this cut-off is also set to midnight; any earlier start is
        // raised to it.
        windowStart.set(Calendar.MONTH, windowStart.get(Calendar.MONTH) - 11);
        windowStart.set(Calendar.DAY_OF_MONTH, 1);
        windowStart.set(Calendar.HOUR_OF_DAY, 0);
        windowStart.set(Calendar.MINUTE, 0);
        windowStart.set(Calendar.SECOND, 0);
        windowStart.set(Calendar.MILLISECOND, 0);
        if (calendar.before(windowStart)) {
            calendar.setTime(windowStart.getTime());
        }
        currentDate.setTime(calendar.getTimeInMillis());
        // Recorded trips come from the trip manager for the status; manual trips are added only
        // when their end date is set, is after the start and matches the status (-1 accepts all).
        ArrayList<BaseTrip> tripList = new ArrayList<>(tripManager.getItinerariesAfterDate(currentDate, mLogbookStatus, true));
        for (BaseTrip trip : manualTripManager.getManualTrips()) {
            if (trip.getEndDate() != null && trip.getEndDate().after(currentDate)
                    && (mLogbookStatus < 0 || trip.getLogbookStatus() == mLogbookStatus)) {
                tripList.add(trip);
            }
        }
        // Newest end date first, so index 0 gives the latest month and the last index the oldest;
        // the month grouping below relies on this order.
        tripList.sort(FinancialReportActivity::compareByEndDateDescending);
        // With no trips, lastDate and firstDate both stay at the current month.
        Calendar farthestCalendar = Calendar.getInstance(Locale.getDefault());
        if (tripList.size() > 0) {
            farthestCalendar.setTime(tripList.get(0).getEndDate());
        }
        int lastDate = farthestCalendar.get(Calendar.MONTH);
        if (tripList.size() > 0) {
            farthestCalendar.setTime(tripList.get(tripList.size() - 1).getEndDate());
        }
        int firstDate = farthestCalendar.get(Calendar.MONTH);


        // Totals for the month being summed; j counts its trips and size counts the trips not yet
        // visited.
        float consumptionTotal = 0.0f;
        float costs = 0.0f;
        float distance = 0.0f;
        float duration = 0.0f;
        float ceilDuration = 0.0f;
        int j = 0;
        int size = tripList.size();
        List<Vehicle> vehicles = VehicleManager.getVehiclesUnsorted();
        // Keyed by Calendar's 0-11 month index with no year, which is why trips are limited to the
        // 12-month window; names and years are set later in sortTrips.
        Map<Integer, MonthValue> sortedMap = new HashMap<>();
        sortedMap.put(Calendar.JANUARY, new MonthValue("JANUARY"));
        sortedMap.put(Calendar.FEBRUARY, new MonthValue("FEBRUARY"));
        sortedMap.put(Calendar.MARCH, new MonthValue("MARCH"));
        sortedMap.put(Calendar.APRIL, new MonthValue("APRIL"));
        sortedMap.put(Calendar.MAY, new MonthValue("MAY"));
        sortedMap.put(Calendar.JUNE, new MonthValue("JUNE"));
        sortedMap.put(Calendar.JULY, new MonthValue("JULY"));
        sortedMap.put(Calendar.AUGUST, new MonthValue("AUGUST"));
        sortedMap.put(Calendar.SEPTEMBER, new MonthValue("SEPTEMBER"));
        sortedMap.put(Calendar.OCTOBER, new MonthValue("OCTOBER"));
        sortedMap.put(Calendar.NOVEMBER, new MonthValue("NOVEMBER"));
        sortedMap.put(Calendar.DECEMBER, new MonthValue("DECEMBER"));

        for (BaseTrip trip : tripList) {
            farthestCalendar.setTime(trip.getEndDate());
            int month = farthestCalendar.get(Calendar.MONTH);
            size--;
            // A month change writes the finished month's totals and resets: with trips ending May,
            // May, April, the April trip stores May with a count of 2 and then starts April.
            if (lastDate != month) {
                // Distance is divided by 1000 before storing; the average is fuel per 100 of that
                // value, so 12 fuel over 200000 gives 200 and an average of 6.0.
                distance = distance / 1000;
                float consumptionAverage = (consumptionTotal / distance) * 100;
                MonthValue monthValue = sortedMap.get(lastDate);
                monthValue.setTripCount(j);
                monthValue.setDuration(duration);
                monthValue.setCeilDuration(ceilDuration);
                monthValue.setDistance(distance);
                monthValue.setConsumptionTotal(consumptionTotal);
                monthValue.setConsumptionAverage(consumptionAverage);
                monthValue.setCosts(costs);
                lastDate = month;
                duration = 0.0f;
                ceilDuration = 0.0f;
                distance = 0.0f;
                consumptionTotal = 0.0f;
                costs = 0.0f;
                j = 0;
            }
            j++;
            distance += trip.getDistance();
            duration += trip.getDuration();
            ceilDuration += DateConverter.ceilTripDuration(trip.getDuration());
            consumptionTotal += trip.getDKFest() == null ? 0.0f : trip.getDKFest().getFuelVolume();
            // Every trip is priced with the first vehicle's engine, or the essence price when
            // there is none; 40 of fuel at 1.48 adds 59.2.
            if (!vehicles.isEmpty() && vehicles.get(0) != null) {
                costs += (trip.getDKFest() == null ? 0.0f : trip.getDKFest().getFuelVolume()) * getFuelPriceByEngine(vehicles.get(0).getEngineIndex());
            } else {
                costs += (trip.getDKFest() == null ? 0.0f : trip.getDKFest().getFuelVolume()) * getFuelPriceByEngine(ESSENCE);
            }

            // Writes the last open month: either all trips fall in one month, or this is the final
            // trip and its month is the oldest one. With trips May then April, the April trip has
            // size 0 and lastDate equal to firstDate, so April is stored.
            if ((j == tripList.size()) || ((lastDate == firstDate) && (size == 0))) {
                distance = distance / 1000;
                float consumptionAverage = (consumptionTotal / distance) * 100;
                MonthValue monthValue = sortedMap.get(farthestCalendar.get(Calendar.MONTH));
                monthValue.setTripCount(j);
                monthValue.setDuration(duration);
                monthValue.setCeilDuration(ceilDuration);
                monthValue.setDistance(distance);
                monthValue.setConsumptionTotal(consumptionTotal);
                monthValue.setConsumptionAverage(consumptionAverage);
                monthValue.setCosts(costs);
            }
        }

        Calendar mCalendarCurrent = Calendar.getInstance(Locale.getDefault());
        // Appends the map entries newest first, from the current month back through 12 months.
        sortTrips(mCalendarCurrent.get(Calendar.MONTH), mCalendarCurrent.get(Calendar.YEAR), sortedMap);

        // Trimming happens while the list is newest first; it is then reversed so that the
        // removals and running totals below go from the oldest shown month.
        verifyMonthValues();

        Collections.reverse(monthValueList);

        cleanMonthsBeforeStartEffectiveDate();

        setActiveDays(tripList);
        setCumulativeDistance();
        setCumulativeDuration();
        setCumulativeActiveDays();
        setCeilCumulativeDuration();

        // Called last so the fragment reads the finished list.
        refreshListener();
    }

    private static int compareByEndDateDescending(BaseTrip t1, BaseTrip t2) {
        return t2.getEndDate().compareTo(t1.getEndDate());
    }

    /**
     * Passes month + 1, turning Calendar's 0-based index into a 1-12 month, and counts active days
     * only from the trips already gathered.
     */
    private void setActiveDays(List<BaseTrip> tripList) {
        for (int i = 0; i < monthValueList.size(); i++) {
            List<BaseTrip> tripsOfSpecificMonth = TripsUtils.getTripsByMonthAndYear(monthValueList.get(i).month + 1, monthValueList.get(i).year, tripList);
            monthValueList.get(i).setActiveDays(TripsUtils.getTotalActiveDays(tripsOfSpecificMonth));
        }
    }

    /**
     * Running sum in list order; without a start date it begins from the distance before the
     * window, so 500 before plus months of 20 and 30 gives 520 and 550.
     */
    private void setCumulativeDistance() {

        float cumulative = 0;
        if (startEffectiveDate == null) {
            cumulative = getTotalDistanceBeforeOneYear();
        }

        for (int i = 0; i < monthValueList.size(); i++) {
            if (i == 0) {
                monthValueList.get(i).setCumulativeDistance(cumulative + monthValueList.get(i).getDistance());
            } else {
                monthValueList.get(i).setCumulativeDistance(monthValueList.get(i - 1).getCumulativeDistance() + monthValueList.get(i).getDistance());
            }
        }
    }

    /**
     * Same running sum for duration, starting from zero.
     */
    private void setCumulativeDuration() {

        for (int i = 0; i < monthValueList.size(); i++) {
            if (i == 0) {
                monthValueList.get(i).setCumulativeDuration(0 + monthValueList.get(i).getDuration());
            } else {
                monthValueList.get(i).setCumulativeDuration(monthValueList.get(i - 1).getCumulativeDuration() + monthValueList.get(i).getDuration());
            }
        }
    }

    /**
     * Same running sum for active days, starting from zero.
     */
    private void setCumulativeActiveDays() {
        for (int i = 0; i < monthValueList.size(); i++) {
            if (i == 0) {
                monthValueList.get(i).setCumulativeActiveDays(0 + monthValueList.get(i).getActiveDays());
            } else {
                monthValueList.get(i).setCumulativeActiveDays(monthValueList.get(i - 1).getCumulativeActiveDays() + monthValueList.get(i).getActiveDays());
            }
        }
    }

    /**
     * Same running sum for the rounded-up durations, starting from zero.
     */
    private void setCeilCumulativeDuration() {
        for (int i = 0; i < monthValueList.size(); i++) {
            if (i == 0) {
                monthValueList.get(i).setCeilCumulativeDuration(0 + monthValueList.get(i).getCeilDuration());
            } else {
                monthValueList.get(i).setCeilCumulativeDuration(monthValueList.get(i - 1).getCeilCumulativeDuration() + monthValueList.get(i).getCeilDuration());
            }
        }
    }

    /**
     * Sums trips ending before the first day of the month 11 months back, keeping the current time
     * of day; the recorded-trip query takes no status, so the loop filters both sources. The
     * result is divided by 1000 like the monthly distances.
     */
    private float getTotalDistanceBeforeOneYear() {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance(); // current date

        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 11);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        currentDate.setTime(calendar.getTimeInMillis());


        TripManager tripManager = new TripManager();
        ManualTripManager manualTripManager = new ManualTripManager();
        ArrayList<BaseTrip> tripList = new ArrayList<>(tripManager.getItinerariesBeforeDate(currentDate));
        for (BaseTrip trip : manualTripManager.getManualTrips()) {
            if (trip.getEndDate() != null && trip.getEndDate().before(currentDate)) {
                tripList.add(trip);
            }
        }

        float distance = 0.0f;

        for (BaseTrip trip : tripList) {
            if (mLogbookStatus < 0 || trip.getLogbookStatus() == mLogbookStatus) {
                distance += trip.getDistance();
            }
        }
        distance = distance / 1000;
        return distance;
    }

    /**
     * Prices are stored as strings. Stored text that is not a number falls back to the default
     * price. Electric, hybrid, NC and unknown engines use the essence price.
     */
    private double getFuelPriceByEngine(int engineIndex) {
        // All four prices are read on every call, so once per trip; the defaults match those shown
        // in the dialog.
        double essence_price = parsePrice("oil", "1.48");
        double lgp_price = parsePrice("lgp", "0.80");
        double diesel_price = parsePrice("diesel", "1.39");
        double biocarb_price = parsePrice("bioFuel", "0.65");
        switch (engineIndex) {
            case ESSENCE:
                return essence_price;
            case DIESEL:
                return diesel_price;
            case ELECTRIQUE:
                return essence_price;
            case HYBRIDE_ESSENCE:
                return essence_price;
            case HYBRIDE_DIESEL:
                return essence_price;
            case BIOCARBURANT:
                return biocarb_price;
            case BIOCARBURANT_ESSENCE_BIO:
                return biocarb_price;
            case BIOCARBURANT_ESSENCE_GNV:
                return biocarb_price;
            case BIOCARBURANT_ESSENCE_lgp:
                return lgp_price;
            case NC:
                return essence_price;
            default:
                return essence_price;
        }
    }

    private double parsePrice(String key, String defaultValue) {
        try {
            // Commas become dots, so "1,52" parses as 1.52.
            return Double.parseDouble(preferences.getString(key, defaultValue).replace(',', '.'));
        } catch (NumberFormatException e) {
            return Double.parseDouble(defaultValue);
        }
    }

    /**
     * Each call appends the entry for currentMonth, labelled with its long month name and year,
     * then recurses to the previous month until 12 entries exist. From January the index drops to
     * -1, which decrements the year and wraps to 12; the calls for -1 and 12 add nothing, and the
     * one for 11 adds December of the previous year.
     */
    private void sortTrips(int currentMonth, int currentYear, Map<Integer, MonthValue> sortedMap) {
        Calendar mCalendarCurrent = Calendar.getInstance(Locale.getDefault());
        int previousMonth = currentMonth - 1;
        int year = currentYear;

        if (currentMonth < 0) {
            previousMonth = currentMonth + 13;
            year--;
        }
        mCalendarCurrent.set(year, currentMonth, 1);
        // The locale's month name replaces the name given when the map was built.
        String month_name = mCalendarCurrent.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());


        for (final Integer key : sortedMap.keySet()) {
            if (key == currentMonth) {
                sortedMap.get(key).setName(month_name);
                sortedMap.get(key).setMonth(mCalendarCurrent.get(Calendar.MONTH));
                sortedMap.get(key).setYear(year);
                monthValueList.add(sortedMap.get(key));
                break;
            }
        }

        if (monthValueList.size() < 12) {
            sortTrips(previousMonth, year, sortedMap);
        }
    }

    private void verifyMonthValues() {
        // Without a start date, keep only the 6 most recent months when the older ones have no trips
        if (startEffectiveDate == null) {

            int sum = 0;
            for (int i = 0; i < monthValueList.size(); i++) {
                // The list is still newest first here, so indexes 6 to 11 are the six oldest
                // months.
                if (i > 5) {
                    sum += monthValueList.get(i).getTripCount();
                }
            }

            if (sum == 0) {
                monthValueList = monthValueList.subList(0, 6);
            }
        }
    }

    /**
     * Removes months earlier than the start month through the iterator while looping; a start in
     * March keeps March of that year and everything after it.
     */
    private void cleanMonthsBeforeStartEffectiveDate() {
        if (startEffectiveDate != null) {
            Calendar activationCalendar = Calendar.getInstance();
            activationCalendar.setTime(startEffectiveDate);
            int startYear = activationCalendar.get(Calendar.YEAR);
            int startMonth = activationCalendar.get(Calendar.MONTH);

            Iterator<MonthValue> iter = monthValueList.iterator();
            while (iter.hasNext()) {
                MonthValue monthValue = iter.next();
                if (!((monthValue.year > startYear) || ((monthValue.year == startYear) && (monthValue.month >= startMonth))))
                    iter.remove();
            }
        }
    }


    /**
     * The fields start with the stored prices, or the defaults when none are stored.
     */
    private void showAlertDialogCosts() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_alert_dialog_costs, null);

        TextInputEditText editText_essence_cost = view.findViewById(R.id.edit_text_essence_cost);
        TextInputEditText editText_diesel_cost = view.findViewById(R.id.edit_text_diesel_cost);
        TextInputEditText editText_lgp_cost = view.findViewById(R.id.edit_text_lgp_cost);
        TextInputEditText editText_biofuel_cost = view.findViewById(R.id.edit_text_biofuel_cost);

        editText_essence_cost.setText(preferences.getString("oil", "1.48"));
        editText_diesel_cost.setText(preferences.getString("diesel", "1.39"));
        editText_lgp_cost.setText(preferences.getString("lgp", "0.80"));
        editText_biofuel_cost.setText(preferences.getString("bioFuel", "0.65"));


        builder
                .setView(view)
                .setCancelable(false)
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                    dialog.dismiss();

                })
                .setPositiveButton(R.string.button_ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons exist only after show, so typefaces and listeners are set afterwards; a
        // listener set this way replaces the automatic dismiss, so the dialog stays open until
        // dismiss is called.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view1 -> {
            String essence = editText_essence_cost.getText().toString();
            String diesel = editText_diesel_cost.getText().toString();
            String lgp = editText_lgp_cost.getText().toString();
            String biofuel = editText_biofuel_cost.getText().toString();

            // Only the first empty field gets the error and focus, and nothing is saved; text that
            // is not a number is still saved and later falls back to the default price in
            // parsePrice.
            if (TextUtils.isEmpty(essence)) {
                editText_essence_cost.setError(getString(R.string.error_empty_field));
                editText_essence_cost.requestFocus();
            } else if (TextUtils.isEmpty(diesel)) {
                editText_diesel_cost.setError(getString(R.string.error_empty_field));
                editText_diesel_cost.requestFocus();
            } else if (TextUtils.isEmpty(lgp)) {
                editText_lgp_cost.setError(getString(R.string.error_empty_field));
                editText_lgp_cost.requestFocus();
            } else if (TextUtils.isEmpty(biofuel)) {
                editText_biofuel_cost.setError(getString(R.string.error_empty_field));
                editText_biofuel_cost.requestFocus();
            } else {
                // Saving before rebuilding lets setMonthValueList price the trips with the new
                // values; the rebuild also notifies the fragment.
                storeCosts(essence, diesel, lgp, biofuel);
                setMonthValueList();
                dialog.dismiss();
            }

        });

        // Otherwise closes the dialog without saving.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view12 -> {
            if (preferences == null) {
                onBackPressed();
            } else {
                dialog.dismiss();
            }
        });
    }

    /**
     * Keys match those read by parsePrice; commit writes synchronously, so the rebuild that
     * follows reads the new prices.
     */
    private void storeCosts(String oil_cost, String diesel_cost, String lgp_cost, String biofuel_cost) {
        Map<String, String> listCosts = new HashMap<>();
        listCosts.put("oil", oil_cost);
        listCosts.put("diesel", diesel_cost);
        listCosts.put("lgp", lgp_cost);
        listCosts.put("bioFuel", biofuel_cost);

        SharedPreferences.Editor editor = preferences.edit();

        for (String key : listCosts.keySet()) {
            editor.putString(key, listCosts.get(key));
        }
        editor.commit();
    }


    // Listeners
    public interface CostsChangingListener {
        /**
         * Called by refreshListener after each rebuild of the month list.
         */
        void datasReload();
    }

    /**
     * Registered from outside through the setter; while it is null, rebuilds notify no one.
     */
    private CostsChangingListener financialReportFragment;

    public CostsChangingListener getFinancialReportFragment() {
        return financialReportFragment;
    }

    public void setFinancialReportFragment(CostsChangingListener financialReportFragment) {
        this.financialReportFragment = financialReportFragment;
    }

    private void refreshListener() {
        if (financialReportFragment != null) {
            financialReportFragment.datasReload();
        }
    }

}
