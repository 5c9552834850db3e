package com.melnebex.drivekit.core.geocoder;

import java.util.List;

public interface DKReverseGeocoderListener {
    /**
     * One address per location asked, in the same order; null where none was found.
     */
    void onResponse(List<DKAddress> addresses);
}
