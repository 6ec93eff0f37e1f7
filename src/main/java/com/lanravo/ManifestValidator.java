/*
 * Checks the manifest through PackageManager. validate looks up each required permission,
 * activity, service and receiver, and reads meta-data keys through Environment.readMetaData. Each
 * helper returns the number of missing entries, and report logs one error and returns 1 per entry.
 * validate adds up these counts and returns true only for a total of zero. The package-private
 * helpers are also called with other lists, as GcmManifestChecker does.
 */
package com.lanravo;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Checks that the game's manifest declares what the SDK needs (its permissions, screens, service
 * and receivers, and the settings Environment reads) and logs every missing entry.
 */
public final class ManifestValidator {

    private static final String TAG = "LanravoManifest";

    /**
     * Joined in front of each name in ACTIVITIES to form its full class name.
     */
    private static final String UI = "com.lanravo.android.client.ui.";

    static final String[] PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    static final String[] ACTIVITIES = {UI + "ManagerJamesActivity", UI + "HomeActivity",
            UI + "AuthenticationActivity", UI + "VsActivity", UI + "SubmitGameResultDialogActivity",
            UI + "DepositActivity", UI + "WithdrawActivity", UI + "ProfileActivity", UI + "MyAccountActivity",
            UI + "LanravoDialogActivity"};

    static final String[] SERVICES = {"com.lanravo.android.core.LanravoClientService"};

    static final String[] RECEIVERS = {"com.lanravo.android.client.BasicGameBroadcastReceiver"};

    static final String[] SETTINGS = {"lanravo.gameId", "lanravo.host", "lanravo.port"};

    private ManifestValidator() {
    }

    /** Returns true when nothing is missing. */
    public static boolean validate(Context context) {
        // Compared against the permissions the manifest requests, not against those granted at
        // runtime.
        int missing = checkPermissions(context, PERMISSIONS);
        PackageManager pm = context.getPackageManager();
        for (String activity : ACTIVITIES) {
            try {
                // Throws NameNotFoundException when the activity is not declared; flag 0 asks for
                // no extra details.
                pm.getActivityInfo(new ComponentName(context, activity), 0);
            } catch (PackageManager.NameNotFoundException e) {
                missing += report("activity " + activity);
            }
        }
        missing += checkServices(context, SERVICES);
        missing += checkReceivers(context, RECEIVERS);
        android.os.Bundle meta = Environment.readMetaData(context);
        for (String key : SETTINGS) {
            // Only the key's presence is checked; a value of any type passes.
            if (!meta.containsKey(key)) {
                missing += report("meta-data " + key);
            }
        }
        // Missing entries have already been logged one by one, so only the complete case logs
        // here.
        if (missing == 0) {
            AppUtils.log(TAG, "Manifest has every entry the SDK needs.");
        }
        return missing == 0;
    }

    static int checkPermissions(Context context, String[] permissions) {
        int missing = 0;
        // Matching is by exact string, so a permission name with different case counts as missing.
        List<String> declared = Arrays.asList(declaredPermissions(context));
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                missing += report("uses-permission " + permission);
            }
        }
        return missing;
    }

    private static String[] declaredPermissions(Context context) {
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest requests none, which makes every
            // required permission count as missing.
            return requested != null ? requested : new String[0];
        } catch (PackageManager.NameNotFoundException e) {
            // If the package itself is not found, every required permission is reported.
            return new String[0];
        }
    }

    static int checkServices(Context context, String[] services) {
        int missing = 0;
        for (String service : services) {
            try {
                context.getPackageManager().getServiceInfo(new ComponentName(context, service), 0);
            } catch (PackageManager.NameNotFoundException e) {
                missing += report("service " + service);
            }
        }
        return missing;
    }

    static int checkReceivers(Context context, String[] receivers) {
        int missing = 0;
        for (String receiver : receivers) {
            try {
                context.getPackageManager().getReceiverInfo(new ComponentName(context, receiver), 0);
            } catch (PackageManager.NameNotFoundException e) {
                missing += report("receiver " + receiver);
            }
        }
        return missing;
    }

    static int report(String entry) {
        AppUtils.logError(TAG, "AndroidManifest.xml is missing " + entry);
        // Always 1, so callers can add results: two missing receivers give 2.
        return 1;
    }
}
