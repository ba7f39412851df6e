package com.garrano.helper.internal.search;

/**
 * Holds one search hit: the stored title and url, and the hit's position in the Lucene result list
 * (0 is the best match).
 */
public class SearchResult
{
    private String title;

    private String url;

    private int index;

    public SearchResult(String title, String url, int index)
    {
        this.title = title;
        this.url = url;
        this.index = index;
    }

    /**
     * @return Returns the title.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @param title The title to set.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * @return Returns the url.
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @param url The url to set.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * @return Returns the index.
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * @param index The index to set.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }
}
