package com.garrano.helper;

/**
 * A holder for a favorite page: its title and URL.
 */
public class Favorite {

    private String title = null;
    
    private String url = null;

    public Favorite(String title, String url) {
        setTitle(title);
        setUrl(url);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
