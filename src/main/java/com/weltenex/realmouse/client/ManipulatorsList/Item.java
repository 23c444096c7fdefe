/*
 * Models one selectable manipulator in the list. It holds its display data, a purchase flag that
 * can change after construction, and a declared restriction that restrictionType() turns into the
 * effective one by asking ControllerManager whether the device supports it. ItemView,
 * ItemComparator and ManipulatorsListAdapter all read the effective restriction.
 */
package com.weltenex.realmouse.client.ManipulatorsList;

import android.content.Context;

import com.weltenex.realmouse.client.ControllerManager;
import com.weltenex.realmouse.client.MouseType;

public class Item {

    public final String purchaseID;
    public final MouseType manipulatorType;
    public final int imageResId;
    public final String title;
    public final String description;
    public final boolean isFullySupported;
    private final RestrictionType m_restrictionType;
    /**
     * The only mutable state. Changing it can change what restrictionType() returns, so a sorted
     * list may need sorting again.
     */
    private boolean m_purchased;
    private final Context m_context;

    public boolean isPurchased() {
        return m_purchased;
    }

    public void setPurchased(boolean purchased) {
        m_purchased = purchased;
    }

    public Item(Context context, String productID, MouseType type, int imageRes, String title, String description, RestrictionType restriction) {
        m_context = context;
        purchaseID = productID;
        manipulatorType = type;
        imageResId = imageRes;
        this.title = title;
        this.description = description;
        // This check runs before m_restrictionType is assigned, so restrictionType() still sees
        // that field as null, and m_purchased is still false.
        boolean isSupportRestriction = ControllerManager.isSupported(m_context, type, restrictionType());
        m_purchased = false;
        m_restrictionType = restriction;
        boolean isSupport = ControllerManager.isSupported(m_context, type, restrictionType());
        // True only when both support checks succeed.
        isFullySupported = isSupportRestriction && isSupportRestriction == isSupport;
    }

    public RestrictionType restrictionType() {
        RestrictionType restriction = m_restrictionType;
        // A bought trial is treated as a full product. For example, a purchased TRIAL item reports
        // NO_RESTRICTION when the device supports it, and UNSUPPORTED when it does not.
        if (m_purchased && restriction == RestrictionType.TRIAL) {
            restriction = RestrictionType.NO_RESTRICTION;
        }

        boolean isSupport = ControllerManager.isSupported(m_context, manipulatorType, restriction);
        return isSupport ? restriction : RestrictionType.UNSUPPORTED;
    }
}
