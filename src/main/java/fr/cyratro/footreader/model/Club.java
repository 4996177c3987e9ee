/*
 * Club identified by an integer id, with a name, an image URL and a league id and name. Both
 * favourite checks compare clubs by id alone against lists held in AppContext.
 */
package fr.cyratro.footreader.model;

import fr.cyratro.footreader.context.AppContext;

public class Club
{
    private String name;
    private String url;
    private int    id;
    private int    ligue_id;
    private String ligue_name;


    public int getId()
    {
        return this.id;
    }


    public void setId(int id)
    {
        this.id = id;
    }


    public String getName()
    {
        return this.name;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public String getImageUrl()
    {
        return this.url;
    }


    public void setImageUrl(String url)
    {
        this.url = url;
    }


    /**
     * Builds the name from the id alone; for example, id 42 gives club_42.png, so clubs sharing an
     * id share the file.
     */
    public String getImageFilename()
    {
        return "club_" + this.id + ".png";
    }
    
    /**
     * @return the ligue_id
     */
    public int getLigueid()
    {
        return ligue_id;
    }


    /**
     * @param ligue_id the ligue_id to set
     */
    public void setLigueid(int ligue_id)
    {
        this.ligue_id = ligue_id;
    }


    /**
     * @return the ligue_name
     */
    public String getLigue_name()
    {
        return ligue_name;
    }


    /**
     * @param ligue_name the ligue_name to set
     */
    public void setLigue_name(String ligue_name)
    {
        this.ligue_name = ligue_name;
    }


    /**
     * Scans the current account's clubs for a matching id. The loop does not stop at the first
     * match, and with no account set the club is never a favourite.
     */
    public boolean isFavorite()
    {
        boolean fav = false;
        if (AppContext.getInstance().account == null)
        {
            fav = false;
        }
        else
        {
            for (Club mClub : AppContext.getInstance().account.clubs)
            {
                if (mClub.getId() == this.id)
                {
                    fav = true;
                }
            }
        }

        return fav;
    }


    /**
     * Same id scan, but over AppContext.alertsClubs, and it returns false when that list is null.
     */
    public boolean isAlertFavorite()
    {
        boolean fav = false;
        if (AppContext.getInstance().alertsClubs == null)
        {
            fav = false;
        }
        else
        {
            for (Club mClub : AppContext.getInstance().alertsClubs)
            {
                if (mClub.getId() == this.id)
                {
                    fav = true;
                }
            }
        }

        return fav;
    }
}
