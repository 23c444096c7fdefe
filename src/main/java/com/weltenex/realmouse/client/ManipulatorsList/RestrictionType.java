/*
 * Lists the restriction levels. Their declaration order drives ItemComparator through compareTo.
 * toString(Context) gives the localized label for the info button, and the empty label for
 * NO_RESTRICTION hides the button.
 */
package com.weltenex.realmouse.client.ManipulatorsList;

import android.content.Context;

import com.weltenex.realmouse.client.R;

public enum RestrictionType {
    NO_RESTRICTION,
    TRIAL,
    BETA,
    UNSUPPORTED;

    public String toString(Context context) {
        switch (this) {
            case NO_RESTRICTION:
                return "";
            case TRIAL:
                return context.getString(R.string.TRIAL);
            case BETA:
                return context.getString(R.string.BETA);
            case UNSUPPORTED:
                return context.getString(R.string.UNSUPPORTED);
        }
        return "";
    }
}
