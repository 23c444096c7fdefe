// Stand-in for the Play billing service's inventory, which this project does not rebuild.
package com.weltenex.realmouse.client.InAppBilling;

import java.util.HashSet;
import java.util.Set;

/**
 * The SKUs that the billing service reports as owned.
 */
public class Inventory {
    private final Set<String> mOwnedSkus;

    Inventory(Set<String> ownedSkus) {
        mOwnedSkus = new HashSet<>(ownedSkus);
    }

    public boolean hasPurchase(String sku) { return mOwnedSkus.contains(sku); }
}
