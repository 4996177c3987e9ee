/*
 * Plain data holder for a user account as returned to the sign-in callbacks. sites and clubs start
 * as empty lists, so they can be iterated without null checks. authKey and authExp are the values
 * the fragment stores as token and expiration.
 */
package fr.cyratro.footreader.model;

import java.util.ArrayList;

public class Account
{
    public int               ID;
    public String            email;
    public String            pseudo;
    public int               langID;
    public String            langName;
    public String            langTag;
    public String            photoUrl;
    public String            facebook;
    public int commentNb;
    public String            authKey;
    public long              authExp;
    public ArrayList<SiteFlux> sites = new ArrayList<SiteFlux>();
    public ArrayList<Club> clubs = new ArrayList<Club>();

}
