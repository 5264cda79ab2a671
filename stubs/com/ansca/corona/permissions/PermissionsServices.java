// Stand-in for the Lua game engine (com.ansca.corona): reads the app's permissions.
package com.ansca.corona.permissions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class PermissionsServices {
    private final Context context;

    public PermissionsServices(Context context) {
        this.context = context;
    }

    /** MISSING when the app's manifest does not request it, DENIED when it is not granted, else GRANTED. */
    public PermissionState getPermissionStateFor(String permission) {
        String[] requested;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            requested = null;
        }
        if (requested == null || !Arrays.asList(requested).contains(permission)) {
            return PermissionState.MISSING;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                ? PermissionState.GRANTED : PermissionState.DENIED;
    }
}
