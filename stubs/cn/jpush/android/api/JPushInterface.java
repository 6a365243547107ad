// Stand-in for cn.jpush.android.api.JPushInterface (JPush push SDK, not served): keeps the badge
// number and the reported notification opens on the device, and opens the app's notification settings.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setBadgeNumber(Context context, int number) {
        // Only stores the count, whereas JPush itself sets the launcher badge.
        prefs(context).edit().putInt("badge", Math.max(0, number)).apply();
    }

    /** Records that the notification of msgId was opened. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        // Only saved locally, whereas JPush reports the open to its servers.
        prefs(context).edit()
                .putString("last_opened_msg_id", msgId)
                .putInt("last_opened_rom", whichPushSDK)
                .apply();
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
