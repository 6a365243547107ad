/*
 * Holds only the region string, which is null when the JSON omits it.
 */
package com.norvovia.bean;

/** scanHomeQrCode's JSON: the agent's region ("101" scans for the page itself). */
public class ScanHomeQrCodeBean {
    private String region;

    public String getRegion() {
        return region;
    }
}
