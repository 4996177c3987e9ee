/*
 * Loads the comments of one article from the getArticleComments call and builds a two-level tree
 * of Comment objects. Each top-level entry of the result array becomes a Comment, and the entries
 * of its "childs" array become its replies through setReponses. All dates are read as "yyyy-MM-dd
 * HH:mm:ss" text with one shared DateFormatUtil. The method returns null when the call fails, when
 * no array comes back, or when any single entry cannot be mapped, so callers get either the whole
 * list or nothing.
 */
package fr.cyratro.footreader.ws.request;

import android.util.Log;

import fr.cyratro.footreader.model.Comment;
import fr.cyratro.footreader.util.DateFormatUtil;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestGetArticleComments extends EFWSClient {

    /**
     * Sent as the articleID query value; it is fixed for the life of the request object.
     */
    private int articleID;

    public WSRequestGetArticleComments(int articleID) {
        super();
        this.articleID = articleID;
    }

    public List<Comment> perform(){
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("articleID", String.valueOf(articleID)));

        String res = request.doGet("getArticleComments", parameters);

        parse(res);

        if(response.isSuccess()){
            JSONArray result = response.getResult();

            if(result != null) {

                // An empty result array yields an empty list, not null.
                List<Comment> comments = new ArrayList<>();

                // Defines date formatter
                DateFormatUtil df = new DateFormatUtil("yyyy-MM-dd HH:mm:ss");

                for(int i = 0; i < result.length(); i++){
                    try {
                        JSONObject entry = result.getJSONObject(i);
                        // Every raw top-level entry is written to the debug log under the tag
                        // "WS".
                        Log.d("WS", entry.toString());

                        Comment comment = new Comment();
                        comment.setPseudo(entry.optString("acc_pseudo"));
                        comment.setPhoto(entry.optString("acc_photo"));
                        comment.setCommentNb(entry.optInt("acc_comment_nb"));
                        comment.setAccID(entry.optInt("com_acc_id"));
                        comment.setID(entry.optInt("com_id"));
                        comment.setParentID(entry.optInt("com_parent_id"));
                        comment.setArticleId(entry.optInt("com_art_id"));
                        comment.setText(entry.optString("com_text"));
                        // A missing com_date gives "" through the fallback; the date is then set
                        // to null and the parser is not called.
                        if (!entry.optString("com_date","").equals("")) {
                            Date date = df.parse(entry.optString("com_date"));
                            comment.setDate(date);
                        }else {
                            comment.setDate(null);
                        }
                        comment.setVisible(entry.optBoolean("com_visible"));
                        comment.setIp(entry.optString("com_ip"));
                        comment.setModerationStatus(entry.optString("com_moderation_status"));
                        comment.setModerationText(entry.optString("com_moderation_text"));

                        // The moderation date follows the same rule: an empty value means null.
                        String dateModeration = entry.optString("com_moderation_date","");
                        if (!dateModeration.equals(""))
                        {
                            Date date = df.parse(dateModeration);
                            comment.setModerationDate(date);
                        }
                        else
                        {
                            comment.setModerationDate(null);
                        }


                        comment.setOrigin(entry.optString("com_origin"));
                        comment.setReportNb(entry.optInt("com_report_nb"));

                        // Only one level of nesting is read. Child objects are mapped field by
                        // field, but their own childs arrays are not looked at. A comment without
                        // childs keeps its default replies.
                        JSONArray childs = entry.optJSONArray("childs");
                        if (childs != null) {
                            ArrayList<Comment> listChild = new ArrayList<>();
                            for (int j = 0; j < childs.length(); j++) {
                                JSONObject child = childs.getJSONObject(j);
                                Comment childComment = new Comment();
                                childComment.setPseudo(child.optString("acc_pseudo"));
                                childComment.setPhoto(child.optString("acc_photo"));
                                childComment.setCommentNb(child.optInt("acc_comment_nb"));
                                childComment.setAccID(child.optInt("com_acc_id"));
                                childComment.setID(child.optInt("com_id"));
                                // Unlike the parent, a child's parent id, article id and text use
                                // getInt and getString, which throw JSONException when the key is
                                // missing or mistyped. The outer catch then discards the whole
                                // list.
                                childComment.setParentID(child.getInt("com_parent_id"));
                                childComment.setArticleId(child.getInt("com_art_id"));
                                childComment.setText(child.getString("com_text"));
                                if (!child.optString("com_date","").equals("")){
                                    Date date = df.parse(child.optString("com_date"));
                                    childComment.setDate(date);
                                }else {
                                    childComment.setDate(null);
                                }
                                childComment.setVisible(child.optBoolean("com_visible"));
                                childComment.setIp(child.optString("com_ip"));
                                childComment.setModerationStatus(child.optString("com_moderation_status"));
                                childComment.setModerationText(child.optString("com_moderation_text"));

                                if(!child.optString("com_moderation_date","").equals("")) {
                                    Date date = df.parse(child.optString("com_moderation_date"));
                                    childComment.setModerationDate(date);
                                } else {
                                    childComment.setModerationDate(null);
                                }

                                childComment.setOrigin(child.optString("com_origin"));
                                childComment.setReportNb(child.optInt("com_report_nb"));
                                listChild.add(childComment);
                            }
                            comment.setReponses(listChild);
                        }
                        comments.add(comment);

                    } catch (Exception e) {
                        // An exception from any entry or its children abandons the comments
                        // already built and makes the method return null.
                        e.printStackTrace();
                        return null;
                    }
                }

                return comments;

            }
        }
        // Reached when the call failed or the result was not an array.
        return null;
    }
}
