package alnedex.inceptum.smartscreen;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Patches the host, not the app: on SDK 35 Robolectric cannot register the package monitor that
 * ShareActionProvider.setShareIntent starts.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false, minSdk = 34)
public class ShadowPackageMonitor {

    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }

    @Implementation
    protected void unregister() {
    }
}
