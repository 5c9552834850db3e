package com.melnebex.model.enums;

/** Which trips a list shows: all, the professional ones or the personal ones. */
public enum TripsListViewType {
    SHOW_ALL, SHOW_ONLY_PRO, SHOW_ONLY_PERSO
}
