/*
 * Serializable, so a visited topic can travel in a Bundle or Intent extra. H5TopicInDialog reads
 * only its title and takes the page URL separately.
 */
package com.norvovia.bean;

import java.io.Serializable;

/** A topic the user has visited: its title, cover image and page. */
public class HistoryTopicBean implements Serializable {
    private String title;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
