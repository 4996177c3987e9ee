/*
 * Identifies a news source by id and name. Two sources are equal when their ids match, so list
 * lookups ignore the name.
 */
package fr.cyratro.footreader.model;

import java.util.ArrayList;

public class SiteFlux
{
    private int    ID;
    private String name;


    public int getID()
    {
        return this.ID;
    }


    public void setID(int ID)
    {
        this.ID = ID;
    }


    public String getName()
    {
        return this.name;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    /**
     * contains() calls equals, so a source matches on id alone, even when the name is missing.
     */
    public boolean isFavorite(ArrayList<SiteFlux> sites)
    {
        // les sites du compte n'ont que l'id : on compare par id
        return sites.contains(this);
    }


    @Override
    public boolean equals(Object o)
    {
        // Matching on ID alone keeps equals consistent with hashCode below.
        return (o instanceof SiteFlux) && ((SiteFlux) o).ID == this.ID;
    }


    @Override
    public int hashCode()
    {
        return this.ID;
    }
}
