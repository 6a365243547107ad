// Stand-in for com.bytedance.sdk.commonsdk.api.detector_api.IIAPObserver (ByteDance SDK, not served).
package com.bytedance.sdk.commonsdk.api.detector_api;

public interface IIAPObserver {
    void onIAPSdkDetectedEvent(IAPSdkEvent event);
}
