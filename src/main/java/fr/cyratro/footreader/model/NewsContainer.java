/*
 * Holds a page of news together with its lang, section, name, page and sites parameters and the
 * page and news totals.
 */
package fr.cyratro.footreader.model;

import java.util.List;

public class NewsContainer
{
    public int version;
    public int pageTotal;
    public int newsTotal;
    public int newsCount;

    public String     lang;
    public String     section;
    public String     name;
    public int        page;
    public String     sites;
    public List<News> newsList;

    
    public NewsContainer ()
    {
        this.version = 0;
        this.pageTotal = 0;
        this.newsTotal = 0;
        this.newsCount = 0;
        this.lang = null;
        this.section = null;
        this.name = null;
        this.page = 0;
        this.sites = null;
        this.newsList = null;
    }
    
    /**
     * A freshly constructed container fails this check: page starts at 0 and must be at least 1,
     * and lang, section, name and sites must all be non-null.
     */
    public boolean isParamsValid()
    {
        if (this.lang != null && this.section != null && this.name != null && this.page > 0 && this.sites != null) return true;
        return false;
    }
}
