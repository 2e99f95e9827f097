// Stand-in for facebook-core's AppEventsLogger: that AAR needs androidx.localbroadcastmanager,
// which its POM lists as a jar that doesn't exist.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context, String applicationId) { return new AppEventsLogger(); }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d("FacebookSDK.AppEvents", eventName + " " + valueToSum + " " + parameters);
    }
}
