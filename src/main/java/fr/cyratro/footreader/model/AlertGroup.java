/*
 * Holds an alert group's ids (group, object, sport), caption, url, type and infographic flag. It
 * exposes only setters, so this class itself gives no way to read the values back.
 */
package fr.cyratro.footreader.model;

public class AlertGroup
{
    private int     idGroup;
    private int     idObject;
    private int     idSport;
    private String  caption;
    private String  url;
    private String  type;
    private boolean isInfog;


    public void setIdGroup(int idGroup)
    {
        this.idGroup = idGroup;
    }


    public void setIdObject(int idObject)
    {
        this.idObject = idObject;
    }


    public void setIdSport(int idSport)
    {
        this.idSport = idSport;
    }


    public void setCaption(String caption)
    {
        this.caption = caption;
    }


    public void setUrl(String url)
    {
        this.url = url;
    }


    public void setType(String type)
    {
        this.type = type;
    }


    public void setIsInfog(boolean isInfog)
    {
        this.isInfog = isInfog;
    }
}
