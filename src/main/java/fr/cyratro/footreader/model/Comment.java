/*
 * Describes one reader comment on an article: author pseudo and photo, text, date, moderation
 * data, report count and replies. Replies are nested Comment objects in reponses, and each reply
 * carries its parent's id in parentID. Only pseudo, photo, ID, text, date and reponses have
 * getters; the other fields are set but not read back through this class.
 */
package fr.cyratro.footreader.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Comment
{
    private String  pseudo;
    private String  photo;
    private int     commentNb;
    private int     accID;
    private int     ID;
    private int     parentID;
    private int     articleId;
    private String  text;
    private Date    date;
    private boolean visible;
    private String  ip;
    private String  moderationStatus;
    private String  moderationText;
    private Date    moderationDate;
    private String  origin;
    private int     reportNb;
    // jamais null : vide quand le commentaire n'a pas de réponse
    private List<Comment> reponses = new ArrayList<Comment>();


    public String getPseudo()
    {
        return this.pseudo;
    }


    public void setPseudo(String pseudo)
    {
        this.pseudo = pseudo;
    }


    public String getPhoto()
    {
        return this.photo;
    }


    public void setPhoto(String photo)
    {
        this.photo = photo;
    }


    public void setCommentNb(int commentNb)
    {
        this.commentNb = commentNb;
    }


    public void setAccID(int accID)
    {
        this.accID = accID;
    }


    public int getID()
    {
        return this.ID;
    }


    public void setID(int ID)
    {
        this.ID = ID;
    }


    public void setParentID(int parentID)
    {
        this.parentID = parentID;
    }


    public void setArticleId(int articleId)
    {
        this.articleId = articleId;
    }


    public String getText()
    {
        return this.text;
    }


    public void setText(String text)
    {
        this.text = text;
    }


    public Date getDate()
    {
        return this.date;
    }


    public void setDate(Date date)
    {
        this.date = date;
    }


    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }


    public void setIp(String ip)
    {
        this.ip = ip;
    }


    public void setModerationStatus(String moderationStatus)
    {
        this.moderationStatus = moderationStatus;
    }


    public void setModerationText(String moderationText)
    {
        this.moderationText = moderationText;
    }


    public void setModerationDate(Date moderationDate)
    {
        this.moderationDate = moderationDate;
    }


    public void setOrigin(String origin)
    {
        this.origin = origin;
    }


    public void setReportNb(int reportNb)
    {
        this.reportNb = reportNb;
    }


    /**
     * Returns the list itself, not a copy, so adding a reply through it changes this comment.
     */
    public List<Comment> getReponses()
    {
        return this.reponses;
    }


    /**
     * Replaces the list by reference. The field's never-null rule holds only if the caller passes
     * a non-null list.
     */
    public void setReponses(ArrayList<Comment> reponses)
    {
        this.reponses = reponses;
    }
}
