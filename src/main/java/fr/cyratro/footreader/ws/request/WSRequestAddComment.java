/*
 * Posts a comment on an article through a GET "addComment" call and returns one text for every
 * outcome: the server's comment message, its info message, or a connection message. Success and
 * failure are told apart only through getResponse.
 */
package fr.cyratro.footreader.ws.request;

import android.util.Log;

import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestAddComment extends EFWSClient {

    private int articleID;
    private String text = null;
    private String auth = null;
    private int parentID;

    /**
     * Constructeur
     */
    public WSRequestAddComment(int articleID, String text, String auth, int parentID) {
        super();
        this.articleID = articleID;
        this.text = text;
        this.auth = auth;
        this.parentID = parentID;
    }

    public String perform() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("articleID", String.valueOf(articleID)));
        parameters.add(new BasicNameValuePair("text", text));
        parameters.add(new BasicNameValuePair("auth", auth));
        // A parentID of -1 means the comment is not a reply, and the key is left out.
        if (parentID != -1) {
            parameters.add(new BasicNameValuePair("parentID", String.valueOf(parentID)));
        }
        parameters.add(new BasicNameValuePair("origin", "ANDROID"));

        String flux = request.doGet("addComment", parameters);
        Log.d("WSRequestAddComment", "flux : " + flux);
        // Parsing stores the reply in response; a null flux leaves success false and the info
        // block null.
        parse(flux);

        String message;
        // Even with success, the text comes from the result entry only when its
        // isAddCommentSucceed flag is true; otherwise the info message is used.
        if (response.isSuccess()) {
            JSONObject entry = null;
            JSONArray result = response.getResult();
            if (result == null) {
                entry = response.getResultObject();
            }
            if (result != null) {
                // With an array result, the first element is the entry; otherwise the result
                // object parsed earlier is used.
                entry = response.getResult().optJSONObject(0);
                if (entry.optBoolean("isAddCommentSucceed")) {
                    message = entry.optString("message");
                } else {
                    message = response.getInfo().optString("message");
                }
            } else {
                // Same rule as above, applied to the single result object.
                if (entry.optBoolean("isAddCommentSucceed")) {
                    message = entry.optString("message");
                } else {
                    message = response.getInfo().optString("message");
                }
            }
        } else {
            // Info is null when the reply was not readable, which gives the connection message
            // instead of a server one.
            if (response.getInfo() != null) {
                message = response.getInfo().optString("message");
            } else {
                message = "Veuillez vérifier votre connection internet.";
            }
        }
        return message;
    }

}
