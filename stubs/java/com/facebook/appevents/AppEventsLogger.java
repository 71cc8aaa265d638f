// Stand-in for the Facebook SDK's event logger: logs nothing, sends nothing.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
