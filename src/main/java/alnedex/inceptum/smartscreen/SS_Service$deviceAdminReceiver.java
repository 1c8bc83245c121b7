package alnedex.inceptum.smartscreen;

import android.app.admin.DeviceAdminReceiver;

/**
 * SS_Service builds adminComponent from this class, which overrides nothing.
 */
public class SS_Service$deviceAdminReceiver extends
            DeviceAdminReceiver {

    }
