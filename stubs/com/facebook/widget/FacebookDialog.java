/*
 * Stand-in for the Facebook SDK's FacebookDialog (video share only). The real dialog talks to the
 * Facebook app and servers; this one hands the video to the Facebook app, when it is installed,
 * as an activity started for a result.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class FacebookDialog {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final int SHARE_REQUEST_CODE = 0xface;

    public enum ShareDialogFeature {
        VIDEO
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    /** A share that waits for the Facebook app's result. */
    public static class PendingCall {
        private final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /** True when the Facebook app is installed on the device. */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        // The features are ignored; the SDK also checks that the installed app supports them.
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private final Activity activity;
    private final File video;

    private FacebookDialog(Activity activity, File video) {
        this.activity = activity;
        this.video = video;
    }

    public PendingCall present() {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setPackage(FACEBOOK_PACKAGE)
                .setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
        PendingCall call = new PendingCall(SHARE_REQUEST_CODE);
        activity.startActivityForResult(share, call.getRequestCode());
        return call;
    }

    public static class VideoShareDialogBuilder {
        private final Activity activity;
        private File video;

        public VideoShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public VideoShareDialogBuilder addVideoFile(File video) {
            this.video = video;
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, video);
        }
    }
}
