/*
 * Chooses one tab label for a logbook view type and wraps its string resource id in a FinancialTab
 * held by a FinancialTabs.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;
import com.melnebex.model.enums.LogbookViewType;

/** The tabs of a financial report: costs for the professional and personal reports, else distances. */
public class FinancialsTabsUtils {

    public static class FinancialTab {
        /**
         * A string resource id, either the costs label or the distance label.
         */
        public final int tagId;

        FinancialTab(int tagId) {
            this.tagId = tagId;
        }
    }

    public static class FinancialTabs {
        public final FinancialTab item01;

        FinancialTabs(FinancialTab item01) {
            this.item01 = item01;
        }
    }

    public static FinancialTabs getFinancialTabsByLogbookViewType(Context context, LogbookViewType type) {
        // Only the professional and personal types get costs; any other type, including null, gets
        // the distance label.
        boolean costs = type == LogbookViewType.LOGBOOK_PRO_TYPE || type == LogbookViewType.LOGBOOK_PERSO_TYPE;
        return new FinancialTabs(new FinancialTab(costs ? R.string.home_report_costs : R.string.home_report_distance));
    }
}
