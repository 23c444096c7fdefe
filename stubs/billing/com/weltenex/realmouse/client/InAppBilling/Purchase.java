// Stand-in for the Play billing service's purchase record, which this project does not rebuild.
package com.weltenex.realmouse.client.InAppBilling;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() { return mSku; }
}
