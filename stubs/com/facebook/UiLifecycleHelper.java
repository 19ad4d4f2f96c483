/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper: it keeps the active session and the share
 * call that is waiting for its activity result. It makes no network requests.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private FacebookDialog.PendingCall pendingCall;

    /**
     * The callback is ignored here; the SDK calls it on every session state change.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    /** Makes a new (not opened) session the active one when there is none. */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session());
        }
    }

    // Without a sign-in service there is no session state to refresh or save.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data, null);
    }

    /** Reports the result of the tracked share call to the dialog callback. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
        FacebookDialog.PendingCall call = pendingCall;
        if (call == null || call.getRequestCode() != requestCode) {
            return;
        }
        pendingCall = null;
        if (dialogCallback == null) {
            return;
        }
        Bundle result = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        if (resultCode == Activity.RESULT_OK) {
            dialogCallback.onComplete(call, result);
        } else {
            dialogCallback.onError(call, new Exception("share not completed, result " + resultCode), result);
        }
    }
}
