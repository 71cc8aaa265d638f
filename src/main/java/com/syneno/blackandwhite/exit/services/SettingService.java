package com.syneno.blackandwhite.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** (Skeleton: filled by the sync issue.) */
public class SettingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
