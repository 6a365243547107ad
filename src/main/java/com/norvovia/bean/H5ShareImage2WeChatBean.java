/*
 * Holds the single image URL to share, which is null when not filled.
 */
package com.norvovia.bean;

/** doShareImage2WeChat's JSON. */
public class H5ShareImage2WeChatBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
