package com.melnebex.view.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melnebex.R;
import com.melnebex.utils.AppPreferencesUtils;

/**
 * A one-line banner of the dashboard; its text comes from the layout, or from the setters for
 * the contract start date and the challenges to join. A tap on the challenges banner goes to the
 * host's OnItemClickedListener.
 */
public class InfoBannerView extends AppCompatTextView {

    public interface OnItemClickedListener {
        void onChallengeItemClicked(boolean fromDashboard);
    }

    public InfoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (getId() == R.id.info_banner_challenge && getContext() instanceof OnItemClickedListener) {
                ((OnItemClickedListener) getContext()).onChallengeItemClicked(true);
            }
        });
    }

    /** The working-hours banner: its text from the layout. */
    public void updateContent() {
        setText(R.string.home_banner_working_hours);
    }

    public void setStartEffectiveDateDescription() {
        String date = AppPreferencesUtils.getInstance(getContext()).getStartEffectiveDatePref();
        setText(getContext().getString(R.string.home_banner_start_date, TextUtils.isEmpty(date) ? "" : date));
    }

    public void setChallengeDescription(int count) {
        setText(getResources().getQuantityString(R.plurals.home_banner_challenges, count, count));
    }
}
