// Stand-in for com.bytedance.sdk.commonsdk.api.detector_api.IAPSdkEvent (ByteDance SDK, not served):
// an event id with its payload map, and the payment SDK kinds.
package com.bytedance.sdk.commonsdk.api.detector_api;

import java.util.Map;

public class IAPSdkEvent {
    public enum IAPSdk { IAP_SDK_ALIPAY, IAP_SDK_WX }

    private final int eventId;
    private final Map<String, ?> data;

    public IAPSdkEvent(int eventId, Map<String, ?> data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public Map<String, ?> getData() {
        return data;
    }
}
