/*
 * Shows one text row per month taken from the host FinancialReportActivity. onAttach registers the
 * fragment with the activity, which calls datasReload through CostsChangingListener. onCreateView
 * builds the list and adapter and loads once. Each reload reads the activity's month list and
 * formats a row whose ending depends on the tab id kept in the arguments.
 */
package com.melnebex.view.home.fragment.logbook;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.view.home.activity.logbook.FinancialReportActivity;
import com.melnebex.view.home.fragment.logbook.model.MonthValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The months of the report, one row each: trips, km, duration, and the costs and fuel (costs tab)
 * or the running km total (distance tab). Reloads when the activity rebuilds its months.
 */
public class FinancialReportFragment extends Fragment implements FinancialReportActivity.CostsChangingListener {
    /**
     * Key of a string resource id that picks the tab. datasReload compares it with
     * R.string.home_report_costs.
     */
    private static final String ARG_TAB = "tagId";
    private ArrayAdapter<String> adapter;

    /**
     * tagId is a string resource id. home_report_costs gives the costs rows, and any other value
     * gives the running-distance rows.
     */
    public static FinancialReportFragment newInstance(com.melnebex.model.enums.LogbookViewType type, int tagId) {
        FinancialReportFragment fragment = new FinancialReportFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB, tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The cast means the host must be a FinancialReportActivity; any other host throws
        // ClassCastException.
        super.onAttach(context);
        ((FinancialReportActivity) context).setFinancialReportFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(R.id.historic_list);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        datasReload();
        return list;
    }

    @Override
    public void datasReload() {
        // Calls that arrive before the view exists, or after the activity is gone, do nothing.
        // onCreateView loads again once the adapter exists.
        if (adapter == null || getActivity() == null) {
            return;
        }
        boolean costs = getArguments().getInt(ARG_TAB) == R.string.home_report_costs;
        List<String> rows = new ArrayList<>();
        for (MonthValue month : ((FinancialReportActivity) getActivity()).getMonthValueList()) {
            // Duration is divided by 60 as a float, so a month with 5400 shows as 90 min.
            String row = String.format(Locale.getDefault(), "%s %d: %d trips, %.1f km, %.0f min", month.getName(), month.year,
                    month.getTripCount(), month.getDistance(), month.getDuration() / 60);
            row += costs ? String.format(Locale.getDefault(), ", %.2f l, %.2f €", month.getConsumptionTotal(), month.getCosts())
                    : String.format(Locale.getDefault(), ", %.1f km in all", month.getCumulativeDistance());
            rows.add(row);
        }
        // ArrayAdapter notifies the list on each change by default, so clear then addAll redraws
        // it with the new rows.
        adapter.clear();
        adapter.addAll(rows);
    }
}
