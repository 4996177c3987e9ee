/*
 * Holds the like and dislike counts of one article; VotePref.getVote fills it, with 0 for any
 * count not stored.
 */
package fr.cyratro.footreader.model;

public class LikeDislike
{
    private int like;
    private int dislike;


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
}
