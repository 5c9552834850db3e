/*
 * Lets the user pick a departure or arrival address, either from recent trips or by typing text
 * that the platform Geocoder turns into candidate addresses, and hands the choice back to the
 * caller as an activity result. onCreate reads the request code to fix the direction, builds the
 * recents list from both trip managers and wires up two click listeners. Both listeners end the
 * same way: they put the full address, city, latitude and longitude under the ADDRESS_* extras,
 * set REQUEST_CODE_SUCCESS as the result code and finish.
 */
package com.melnebex.view.common.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.trip.RouteStatus;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.ForwardGeocodingRecentsRecyclerViewAdapter;
import com.melnebex.view.common.adapter.ForwardGeocodingRecyclerViewAdapter;
import com.melnebex.view.common.view.CustomDividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ForwardGeocodingActivity extends BaseActivity {

    /**
     * Keys of the result extras; the caller reads the chosen address back under these names.
     */
    public static final String ADDRESS_FULL_EXTRA = "addressFullExtra";
    public static final String ADDRESS_CITY_EXTRA = "addressCityExtra";
    public static final String ADDRESS_LATITUDE_EXTRA = "addressLatitudeExtra";
    public static final String ADDRESS_LONGITUDE_EXTRA = "addressLongitudeExtra";

    public static final String REQUEST_CODE_EXTRA = "requestCodeExtra";
    public static final int REQUEST_CODE_DEPARTURE = 0;
    public static final int REQUEST_CODE_ARRIVAL = 1;
    /**
     * Passed to setResult as the result code, not read from the incoming intent like the two
     * values above.
     */
    public static final int REQUEST_CODE_SUCCESS = 2;
    private static final String TAG = "ForwardGeocodingActivity";

    private EditText mEditText;
    private RecyclerView mRecyclerViewResults;
    private RecyclerView mRecyclerViewRecents;
    private CardView mRecentsContainer;
    private CardView mResultsContainer;
    private ForwardGeocodingRecyclerViewAdapter mAdapter;
    private ForwardGeocodingRecyclerViewAdapter.OnAddressClickInteractionListener mListener;

    private ForwardGeocodingRecentsRecyclerViewAdapter mRecentsAdapter;
    private ForwardGeocodingRecentsRecyclerViewAdapter.OnAddressClickInteractionListener mRecentsListener;

    private TripManager mTripManager = new TripManager();
    private ManualTripManager mManualTripManager = new ManualTripManager();
    private List<BaseTrip> mAllTrips = new ArrayList<>();
    private boolean mIsDeparture;
    private int requestCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_geocoding);
        Intent intent = getIntent();
        // A missing extra falls back to departure, and any value other than REQUEST_CODE_DEPARTURE
        // means arrival: 1, or even 5, gives mIsDeparture false.
        requestCode = intent.getIntExtra(REQUEST_CODE_EXTRA, REQUEST_CODE_DEPARTURE);
        mIsDeparture = requestCode == REQUEST_CODE_DEPARTURE;
        setTitle(mIsDeparture ? R.string.departure_adress : R.string.arrival_adress);
        String gaScreenName = mIsDeparture ? "forward-geocoding-departure":"forward-geocoding-arrival";
        trackScreenView(gaScreenName, this.getClass().getSimpleName());

        mEditText = findViewById(R.id.edit_text_search);
        mRecentsContainer = findViewById(R.id.card_view_recents);
        mResultsContainer = findViewById(R.id.card_view_results);
        mRecyclerViewRecents = findViewById(R.id.list_view_recents);
        mRecyclerViewResults = findViewById(R.id.list_view_search_results);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        final LinearLayoutManager layoutManagerRecents = new LinearLayoutManager(this);

        mRecyclerViewRecents.setLayoutManager(layoutManagerRecents);
        mRecyclerViewResults.setLayoutManager(layoutManager);

        mEditText.setTypeface(TypeFaceSetter.getPrimaryFont(this));

        // Trips that are not manual carry no coordinates here, so their route is fetched first and
        // its points supply them; if the fetch fails or yields no route, nothing happens and the
        // activity stays open.
        mRecentsListener = trip -> {
            if(!trip.isManual()){
                DriveKitDriverData.INSTANCE.getRoute(trip.getItinId(), (status, route) -> {
                    if(status == RouteStatus.NO_ERROR && route != null){
                        fillAddress(trip, route);
                    }
                });
            }
            else{
                // Manual trips hold their own coordinates, so fillAddress never touches the null
                // route.
                fillAddress(trip, null);
            }
        };

        // A geocoder hit is returned as is: its first address line, locality and coordinates.
        mListener = address -> {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(ADDRESS_FULL_EXTRA, address.getAddressLine(0));
            resultIntent.putExtra(ADDRESS_CITY_EXTRA, address.getLocality());
            resultIntent.putExtra(ADDRESS_LATITUDE_EXTRA, address.getLatitude());
            resultIntent.putExtra(ADDRESS_LONGITUDE_EXTRA, address.getLongitude());
            setResult(REQUEST_CODE_SUCCESS, resultIntent);
            finish();
        };

        // Must run before the recents adapter is built, because that adapter is given mAllTrips
        // itself.
        initSuggestedAddresses();

        // Starts empty; launchForwardGeocoder supplies the values after a search.
        mAdapter = new ForwardGeocodingRecyclerViewAdapter(new ArrayList<>(), mListener);
        mRecentsAdapter = new ForwardGeocodingRecentsRecyclerViewAdapter(mAllTrips, mIsDeparture, mRecentsListener);

        // One decoration instance serves both lists.
        CustomDividerItemDecoration itemDecoration = new CustomDividerItemDecoration(this, R.drawable.divider_item_offset_left);
        mRecyclerViewRecents.addItemDecoration(itemDecoration);
        mRecyclerViewResults.addItemDecoration(itemDecoration);

        mRecyclerViewRecents.setAdapter(mRecentsAdapter);
        mRecyclerViewResults.setAdapter(mAdapter);

        setToolbarBackButtonVisible(true);
    }

    /**
     * Builds the result from a recent trip on the side picked by mIsDeparture. A non-manual trip
     * needs a non-null route: departure takes its first point and arrival its last, so a route
     * with three latitudes gives index 0 or index 2.
     */
    private void fillAddress(BaseTrip trip, Route route){

        Intent resultIntent = new Intent();
        resultIntent.putExtra(ADDRESS_FULL_EXTRA, mIsDeparture ? trip.getDepartureAddress(): trip.getArrivalAddress());
        resultIntent.putExtra(ADDRESS_CITY_EXTRA, mIsDeparture ? trip.getDepartureCity(): trip.getArrivalCity());

        double lat;
        double lng;
        if(trip.isManual()){
            if(mIsDeparture){
                lat = trip.getDepartureLatitude();
                lng = trip.getDepartureLongitude();
            }
            else{
                lat = trip.getArrivalLatitude();
                lng = trip.getArrivalLongitude();
            }
        }
        else{
            if(mIsDeparture){
                lat = route.getLatitude().get(0);
                lng = route.getLongitude().get(0);

            }
            else{
                lat = route.getLatitude().get(route.getLatitude().size()-1);
                lng = route.getLongitude().get(route.getLongitude().size()-1);
            }
        }

        resultIntent.putExtra(ADDRESS_LATITUDE_EXTRA, lat);
        resultIntent.putExtra(ADDRESS_LONGITUDE_EXTRA, lng);

        setResult(REQUEST_CODE_SUCCESS, resultIntent);
        finish();
    }

    /**
     * Merges the trips of both managers, each asked with a count of 2, and sorts them newest end
     * date first, so a trip that ended Wednesday comes before one that ended Monday.
     */
    private void initSuggestedAddresses(){
        mAllTrips.addAll(mTripManager.getLastTrips(2));
        mAllTrips.addAll(mManualTripManager.getLastTrips(2));
        Collections.sort(mAllTrips, (o1, o2) -> o2.getEndDate().compareTo(o1.getEndDate()));
    }

    public void onSearchButtonClicked(View view) {
        hideKeyboard(view);
        launchForwardGeocoder();
        // The recents give way to the results card at once, before the background search has
        // answered.
        mRecentsContainer.setVisibility(View.GONE);
        mResultsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Geocoder.getFromLocationName blocks the calling thread for up to 20 results, so it runs on a
     * thread of its own and its answer is shown on the UI thread.
     */
    private void launchForwardGeocoder() {
        // Each path below hides this dialog again: the IOException branch, the result branch and
        // the no-service branch.
        showProgressDialog(getString(R.string.loading));
        // Read here, on the UI thread, so the background thread only uses the captured string.
        String enteredAddress = mEditText.getText().toString();
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // Checks whether a geocoding service is available.
        if(Geocoder.isPresent()) {
            new Thread(() -> {
                // Process the returned address
                List<Address> addresses;
                try {
                    // Asks for at most 20 matches.
                    addresses = geocoder.getFromLocationName(enteredAddress, 20);
                } catch (IOException e) {
                    // A failed lookup only closes the dialog; the user gets no message.
                    runOnUiThread(this::hideProgressDialog);
                    return;
                }
                runOnUiThread(() -> {
                    // On null or no hits a toast is shown and setValues is skipped, so the list
                    // keeps what an earlier search put there.
                    if(addresses != null && !addresses.isEmpty()) {
                        mResultsContainer.setVisibility(View.VISIBLE);
                        mAdapter.setValues(addresses);
                        mAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(this, R.string.no_results, Toast.LENGTH_SHORT).show();
                    }
                    hideProgressDialog();
                });
            }).start();
        } else {
            // Without a geocoding service the dialog is simply closed and no search runs.
            hideProgressDialog();
        }
    }
}
