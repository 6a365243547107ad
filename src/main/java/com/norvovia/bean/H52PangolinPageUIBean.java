/*
 * Exposes only a getter, so pageName stays null unless the JSON filling sets it.
 */
package com.norvovia.bean;

/** toPangolinUIPage's JSON: the short-play page to open ("unlock" or "Collection"). */
public class H52PangolinPageUIBean {
    private String pageName;

    public String getPageName() {
        return pageName;
    }
}
