/*
 * Read-only merchant id, app id and package from the page's JSON.
 */
package com.norvovia.bean;

import com.google.gson.annotations.SerializedName;

/** wxNativeBridge's JSON: a WeChat merchant transfer to confirm. */
public class MerchantTransferDataBean {
    private String mchId;
    private String appId;
    /**
     * package is a Java keyword, so the JSON key maps to packageInfo, while getPackage() keeps the
     * key's name.
     */
    @SerializedName("package")
    private String packageInfo;

    public String getMchId() {
        return mchId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackage() {
        return packageInfo;
    }
}
