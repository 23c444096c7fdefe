/*
 * Orders manipulators for ManipulatorsListAdapter.sort(). It sorts mainly by effective restriction
 * in enum declaration order, and within the same restriction it puts purchased items first.
 */
package com.weltenex.realmouse.client.ManipulatorsList;

import java.util.Comparator;

public class ItemComparator implements Comparator<Item> {

    @Override
    public int compare(Item item1, Item item2) {

        // Each restrictionType() call queries ControllerManager again.
        int restrictionCompare = item1.restrictionType().compareTo(item2.restrictionType());

        if (0 == restrictionCompare) {
            if (item1.isPurchased() == item2.isPurchased()) {
                return 0;
            } else if (item1.isPurchased() && !item2.isPurchased()) {
                return -1;
            } else {
                return 1;
            }
        } else if (item1.restrictionType() == RestrictionType.TRIAL && item2.restrictionType() == RestrictionType.NO_RESTRICTION
                || item1.restrictionType() == RestrictionType.NO_RESTRICTION && item2.restrictionType() == RestrictionType.TRIAL) {

            // For a TRIAL/NO_RESTRICTION pair this overrides the enum order. For example, with
            // item1 an unpurchased NO_RESTRICTION item and item2 a TRIAL item, the result is 1, so
            // the usable trial sorts ahead of the locked full item.
            if (item1.restrictionType() == RestrictionType.TRIAL && item2.isPurchased()
                    || item1.restrictionType() == RestrictionType.NO_RESTRICTION && !item1.isPurchased()
                    ) {
                return 1;
            } else {
                return -1;
            }
        } else {
            // Covers pairs involving BETA or UNSUPPORTED, which sort by enum position, so
            // UNSUPPORTED sorts last.
            return restrictionCompare;
        }
    }
}
