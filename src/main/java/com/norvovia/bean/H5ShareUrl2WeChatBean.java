/*
 * Four read-only strings for a link card: the target url plus its title, description and thumbnail
 * image URL. Any of them is null when not filled.
 */
package com.norvovia.bean;

/** doShareUrl2WeChat's JSON: the web page to share and its card. */
public class H5ShareUrl2WeChatBean {
    private String url;
    private String title;
    private String desc;
    private String thumbUrl;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
