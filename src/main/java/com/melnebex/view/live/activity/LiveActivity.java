/*
 * Shows a trip while it runs. On resume it starts trip analysis if no trip is running and
 * registers itself on the application as the trip point receiver. Each TripPoint then refreshes
 * the speed and distance labels, and the first one also starts a one-second clock drawn as a donut
 * PieChart with text in its centre. Back, the toolbar home button and the end-trip label all open
 * a confirmation dialog, and only a yes stops the trip and closes the screen. The receiver is
 * cleared in onStop and the clock is cancelled in onDestroy.
 */
package com.melnebex.view.live.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.utils.Utils;
import com.melnebex.view.BaseActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements TripPointListener {

    private TextView mGpsVelocity;
    private TextView mDistance;
    private TextView mStopTrip;
    private PieChart mTimer;
    /**
     * The sentinel -1 means no trip point has arrived yet. The first point replaces it with that
     * point's duration, which becomes the clock's start value, so later points never restart the
     * clock.
     */
    private double mFirstDate = -1;
    private Timer mClockTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.title_activity_live)));
        setSupportActionBar(myToolbar);
        trackScreenView("live", getClass().getSimpleName());
        mGpsVelocity = findViewById(R.id.gps_velocity);
        mDistance = findViewById(R.id.text_view_distance);
        mTimer = findViewById(R.id.timer);
        mStopTrip = findViewById(R.id.text_view_end_trip);
        mStopTrip.setOnClickListener(view -> checkIfTripIsRunning());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initTimer();
    }

    /**
     * Sets the ring's empty state shown before any point arrives: a 0 slice and a 60 slice, so the
     * whole ring has the second color. Touch and rotation are turned off, so the ring changes only
     * from code.
     */
    private void initTimer() {
        mTimer.setTouchEnabled(false);
        List<PieEntry> pieEntries = new ArrayList<>();
        pieEntries.add(new PieEntry(0));
        pieEntries.add(new PieEntry(60));
        PieDataSet dataSet = new PieDataSet(pieEntries, null);

        dataSet.setColors(new int[]{R.color.colorPrimary, R.color.gray300}, this);

        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(false);
        dataSet.setSelectionShift(30f);
        dataSet.setSliceSpace(2f);
        mTimer.setData(pieData);
        mTimer.setRotationEnabled(false);
        mTimer.setDescription(null);
        mTimer.setUsePercentValues(true);
        mTimer.getLegend().setEnabled(false);
        mTimer.setEntryLabelColor(ContextCompat.getColor(this, R.color.gray700));
        // The opaque white circle at radius 63 sits just outside the hole at radius 60, leaving a
        // thin white band between the hole and the slices.
        mTimer.setTransparentCircleRadius(63f);
        mTimer.setTransparentCircleAlpha(255);
        mTimer.setTransparentCircleColor(Color.WHITE);

        mTimer.setHoleRadius(60f);
        mTimer.setHoleColor(ContextCompat.getColor(this,R.color.donutHole));

        mTimer.invalidate();
    }

    private void updateTimer(double time){

        // The text and the ring split both come from time % 60. For example, 125.0 gives 5, so
        // ":05" is appended and the ring splits 5 to 55. A value of 180.0 gives 0 and appends
        // ":00".
        int minutes = (int)(time % 60);

        String updateValue = Utils.convertSecondeToString(time, true, false);
        if(minutes>0 && minutes<10){
            updateValue+=":0"+minutes;
        }
        else if(minutes>=10) {
            updateValue+=":"+minutes;
        }
        else if(minutes==0){
            updateValue+=":00";
        }
        // Highlights entry 0 of data set 0, the elapsed slice, so the selection shift of 30 pushes
        // that slice out from the ring.
        Highlight h = new Highlight(0, 0, 0);
        mTimer.highlightValues(new Highlight[]{h});
        mTimer.setCenterText(updateValue);
        mTimer.setCenterTextSize(25f);
        mTimer.setCenterTextTypeface(TypeFaceSetter.getPrimaryFont(this));
        mTimer.setCenterTextColor(ContextCompat.getColor(this, R.color.gray700));

        List<PieEntry> pieEntries = new ArrayList<>();
        pieEntries.add(new PieEntry(minutes));
        pieEntries.add(new PieEntry(60-minutes));
        PieDataSet pieDataSet = new PieDataSet(pieEntries, null);

        pieDataSet.setColors(new int[]{R.color.colorPrimary, R.color.gray300}, this);

        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(false);
        pieDataSet.setSelectionShift(30f);
        pieDataSet.setSliceSpace(2f);
        mTimer.setData(pieData);

        mTimer.invalidate();


    }

    /**
     * Ticks at once and then every 1000 ms. The timer thread only posts work to the UI thread,
     * where updateTimer gets mFirstDate plus the ticks already done. The first tick therefore
     * shows mFirstDate itself, and the clock then rises by one each second.
     */
    private void startTimer(){
        mClockTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            private int counter = 0;
            @Override
            public void run() {
                runOnUiThread(()->{
                    updateTimer(mFirstDate+counter);
                    counter++;
                });
            }
        };
        mClockTimer.schedule(timerTask, 0,(long) 1000);
    }

    /**
     * Each resume starts a trip if none is running, then registers this activity on the
     * application so trip points reach getPoint. onStop clears that registration again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // startTrip is tried only when no trip is running, and any exception it throws is
        // swallowed so the screen still opens.
        if(!DriveKitTripAnalysis.INSTANCE.isTripRunning()) {
            try {
                DriveKitTripAnalysis.INSTANCE.startTrip();
            } catch (Exception ignored){}
        }
        ((MelneBexApplication)getApplicationContext()).tripPointListener = this;
    }

    /**
     * Every point shows the end-trip label, so that label stays hidden until the first point
     * arrives. Speed and distance are formatted with one decimal in the default locale.
     */
    private void updateSafetyScreen(TripPoint tripPoint) {
        if(mFirstDate == -1){
            double duration = tripPoint.getDuration();
            mFirstDate = duration;
            startTimer();
        }
        mStopTrip.setVisibility(View.VISIBLE);

        String speedValue = String.format(Locale.getDefault(), "%.1f km/h", tripPoint.getSpeed());
        mGpsVelocity.setText(speedValue);

        double distance = tripPoint.getDistance();
        // The value is divided by 1000 for the km label, so a distance of 12345 is shown as 12.3
        // km.
        String distanceValue = String.format(Locale.getDefault(), "%.1f km", distance / 1000);
        mDistance.setText(distanceValue);
    }

        /**
         * Yes dismisses the dialog, stops the trip and calls the parent's onBackPressed directly,
         * because this class's own onBackPressed would only open the dialog again. No or a cancel
         * leaves the trip running.
         */
        private void checkIfTripIsRunning(){
        new AlertDialogUtils.AlertBuilder()
                .init(this)
                .title(getString(R.string.app_name))
                .message(getString(R.string.stop_trip))
                .iconResId(R.mipmap.ic_launcher)
                .positiveButton(getString(R.string.yes), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    DriveKitTripAnalysis.INSTANCE.stopTrip();
                    super.onBackPressed();
                })
                .negativeButton(getString(R.string.no), (dialogInterface, i) -> dialogInterface.dismiss())
                .cancelable(true)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            checkIfTripIsRunning();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        checkIfTripIsRunning();
    }



    /**
     * Clears the receiver set in onResume, so trip points stop reaching this activity once it is
     * no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((MelneBexApplication)getApplicationContext()).tripPointListener = null;
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no point ever arrived. Otherwise cancelling it stops ticks that
        // would keep posting updates after destroy.
        if (mClockTimer != null) {
            mClockTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void getPoint(TripPoint tripPoint) {
        updateSafetyScreen(tripPoint);
    }
}
