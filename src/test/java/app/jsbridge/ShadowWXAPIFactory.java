package app.jsbridge;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow of the WeChat SDK's factory: an IWXAPI that records the requests the app sends
 * (WeChat is not installed unless a test says so). Needs instrumentedPackages = the SDK's openapi.
 */
@Implements(WXAPIFactory.class)
public class ShadowWXAPIFactory {
    public static boolean installed = false;
    public static int supportApi = 0;
    public static final List<BaseReq> sent = new ArrayList<>();

    public static void reset() {
        installed = false;
        supportApi = 0;
        sent.clear();
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return api();
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return api();
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) {
        return api();
    }

    private static IWXAPI api() {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return installed;
                        case "getWXAppSupportAPI":
                            return installed ? supportApi : 0;
                        case "sendReq":
                            sent.add((BaseReq) args[0]);
                            return installed;
                        default:
                            return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                    }
                });
    }
}
