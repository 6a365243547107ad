/*
 * A read-only pair from the page's JSON. The id arrives already encrypted, and this class only
 * stores it.
 */
package com.norvovia.bean;

/** Go2AgentCenter's JSON: the agent centre page and the user's encrypted id. */
public class JsGo2AgentCenterBean {
    private String url;
    private String encryptedUid;

    public String getUrl() {
        return url;
    }

    public String getEncryptedUid() {
        return encryptedUid;
    }
}
