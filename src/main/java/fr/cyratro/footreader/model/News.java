/*
 * Holds one news article: id, title, description, date, image URL and size, link, source site,
 * vote counts, and other sources of the same story in similarNews. It is Serializable, so
 * serializing a News also writes its similarNews, each of which must itself be a News.
 */
package fr.cyratro.footreader.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class News implements Serializable
{
    private int        id;
    private String     title;
    private String     desc;
    private Date       date;
    private String     imageURL;
    private int        imageWidth;
    private int        imageHeight;
    private String     linkURL;
    private String     site;
    private int        like;
    private int        dislike;
    // jamais null : les autres sources de la même info
    private List<News> similarNews = new ArrayList<News>();


    public int getId()
    {
        return this.id;
    }


    public void setId(int id)
    {
        this.id = id;
    }


    public String getTitle()
    {
        return this.title;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }


    public String getDesc()
    {
        return this.desc;
    }


    public void setDesc(String desc)
    {
        this.desc = desc;
    }


    public Date getDate()
    {
        return this.date;
    }


    public void setDate(Date date)
    {
        this.date = date;
    }


    public String getImageURL()
    {
        return this.imageURL;
    }


    public void setImageURL(String imageURL)
    {
        this.imageURL = imageURL;
    }


    public int getImageWidth()
    {
        return this.imageWidth;
    }


    public void setImageWidth(int imageWidth)
    {
        this.imageWidth = imageWidth;
    }


    /**
     * The height has a setter only; this class offers no getter to read it back.
     */
    public void setImageHeight(int imageHeight)
    {
        this.imageHeight = imageHeight;
    }


    public String getLinkURL()
    {
        return this.linkURL;
    }


    public void setLinkURL(String linkURL)
    {
        this.linkURL = linkURL;
    }


    public String getSite()
    {
        return this.site;
    }


    public void setSite(String site)
    {
        this.site = site;
    }


    public int getLike()
    {
        return this.like;
    }


    public void setLike(int like)
    {
        this.like = like;
    }


    public int getDislike()
    {
        return this.dislike;
    }


    public void setDislike(int dislike)
    {
        this.dislike = dislike;
    }


    /**
     * Returns the list itself, not a copy; changes made through it affect this article.
     */
    public List<News> getSimilarNews()
    {
        return this.similarNews;
    }


    /**
     * Stores the given list by reference. The never-null rule on similarNews holds only if the
     * caller passes a non-null list.
     */
    public void setSimilarNews(List<News> similarNews)
    {
        this.similarNews = similarNews;
    }
}
