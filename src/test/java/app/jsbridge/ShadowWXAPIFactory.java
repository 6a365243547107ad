/*
 * Replaces the WeChat SDK factory under Robolectric so that every createWXAPI overload returns a
 * dynamic IWXAPI proxy driven by static test state. The static fields installed, supportApi and
 * sent are shared by every proxy and outlive a single test, so reset has to run between tests.
 * Each handleIntent call is forwarded to a real SDK implementation built by reflection. Every
 * other method gets a neutral default.
 */
package app.jsbridge;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow of the WeChat SDK's factory: an IWXAPI that records the requests the app sends
 * (WeChat is not installed unless a test says so) and leaves the intents that WeChat sends to the
 * SDK's own handleIntent. Needs instrumentedPackages = the SDK's openapi.
 */
@Implements(WXAPIFactory.class)
public class ShadowWXAPIFactory {
    /**
     * Every proxy reads this on each call, so a test can change it after the app has already
     * created its API object.
     */
    public static boolean installed = false;
    /**
     * Reported only while installed is true; for example, installed false with supportApi 5 makes
     * getWXAppSupportAPI return 0.
     */
    public static int supportApi = 0;
    /**
     * Requests are appended in the order the app sends them, and only reset empties the list.
     */
    public static final List<BaseReq> sent = new ArrayList<>();

    /**
     * Clears all three statics, which would otherwise carry over from one test to the next.
     */
    public static void reset() {
        installed = false;
        supportApi = 0;
        sent.clear();
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return api(context, appId);
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return api(context, appId);
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) {
        return api(context, appId);
    }

    private static IWXAPI api(Context context, String appId) {
        // A new proxy is built on every createWXAPI call, but all of them share the static fields
        // above.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return installed;
                        case "getWXAppSupportAPI":
                            return installed ? supportApi : 0;
                        case "handleIntent":
                            // Builds a new real implementation on each call; a reflective failure
                            // is a checked exception that handleIntent does not declare, so the
                            // proxy rethrows it as UndeclaredThrowableException.
                            return sdk(context, appId).handleIntent((Intent) args[0], (IWXAPIEventHandler) args[1]);
                        case "sendReq":
                            sent.add((BaseReq) args[0]);
                            // The request is recorded even when WeChat is absent, and the return
                            // value then reports the send as failed.
                            return installed;
                        default:
                            // The boolean and int defaults keep the proxy from returning null for
                            // those primitive returns, which would throw NullPointerException on
                            // unboxing; all other return types, void included, get null.
                            return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                    }
                });
    }

    private static IWXAPI sdk(Context context, String appId) throws ReflectiveOperationException {
        // The constructor is looked up by its exact parameter list and made accessible, so the
        // call is not limited to public constructors.
        Constructor<?> constructor = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplV10")
                .getDeclaredConstructor(Context.class, String.class, boolean.class, int.class);
        constructor.setAccessible(true);
        // Passes checkSignature false and launch mode 2, with the caller's context and appId.
        return (IWXAPI) constructor.newInstance(context, appId, false, 2);
    }
}
