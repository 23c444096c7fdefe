// Stand-in for the Play billing service's result, which this project does not rebuild.
package com.weltenex.realmouse.client.InAppBilling;

/**
 * A billing answer: response 0 is success, any other code a failure.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
}
