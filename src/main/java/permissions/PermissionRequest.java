/*
 * Builds a permission request fluently with with(), permission()/permissions() and interceptor();
 * request() then splits the list into granted and denied by checkSelfPermission. If nothing is
 * denied the callback runs at once. Otherwise the interceptor is told about the denied ones, and a
 * fresh launcher is registered on the activity's result registry, launched, and unregistered when
 * its result arrives. The callback always gets the already granted permissions plus those granted
 * in the dialog.
 */
package permissions;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import interceptors.PermissionTipInterceptor;

/**
 * Runtime permission request: the permissions already granted pass at once; the others are asked
 * for through the activity's result registry, after the interceptor has shown why.
 * The callback gets the granted permissions and whether all of them were granted.
 */
public final class PermissionRequest {

    public interface Callback {
        void onResult(List<String> permissions, boolean allGranted);
    }

    /**
     * Gives each registration a distinct registry key, e.g. permission_request_0 then
     * permission_request_1, so requests in flight at the same time don't share one.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();
    private PermissionTipInterceptor interceptor;

    private PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(FragmentActivity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String... permission) {
        // Appends, so repeated calls accumulate and duplicates stay in the list.
        permissions.addAll(Arrays.asList(permission));
        return this;
    }

    public PermissionRequest permissions(String[] permission) {
        return permission(permission);
    }

    public PermissionRequest interceptor(PermissionTipInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // JS bridge calls arrive on the WebView's thread: ask from the main thread.
            new Handler(Looper.getMainLooper()).post(() -> request(callback));
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // An empty permission list also lands here, giving the callback an empty list and true.
        if (denied.isEmpty()) {
            callback.onResult(granted, true);
            return;
        }
        if (interceptor != null) {
            interceptor.beforeRequest(activity, denied);
        }
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "permission_request_" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // Unregistering first frees the key even if the callback throws.
                    launcher[0].unregister();
                    // An empty result map counts as not all granted. Example: with CAMERA and
                    // RECORD_AUDIO denied, a result of CAMERA true and RECORD_AUDIO false adds
                    // CAMERA to the earlier granted ones and reports false.
                    boolean allGranted = !result.isEmpty();
                    for (String permission : denied) {
                        if (Boolean.TRUE.equals(result.get(permission))) {
                            granted.add(permission);
                        } else {
                            allGranted = false;
                        }
                    }
                    callback.onResult(granted, allGranted);
                });
        launcher[0].launch(denied.toArray(new String[0]));
    }
}
