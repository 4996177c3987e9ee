/*
 * Records a dislike on an article through a GET "dislikeArticle" call and returns the article's
 * updated like and dislike counts. The account auth and the caller's IP are both optional; the IP
 * is sent under the key userIdentifier. Null is returned when the call does not succeed.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.model.LikeDislike;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestDislikeArticle extends EFWSClient {

    private int articleID;
    private String auth;
    private String ip;

    /**
     * Constructeur d'une requette webService pour dislike article
     *
     * @param articleID L'identifiant de l'article
     * @param auth      Système de sécurité du compte
     * @param ip        L'identifiant IP
     */
    public WSRequestDislikeArticle(int articleID, String auth, String ip) {
        super();
        this.articleID = articleID;
        this.auth = auth;
        this.ip = ip;
    }

    public LikeDislike perform() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("articleID", String.valueOf(articleID)));
        // Either identifier can be omitted; with both null, only articleID is sent.
        if (auth != null) {
            parameters.add(new BasicNameValuePair("auth", auth));
        }

        if (ip != null) {
            parameters.add(new BasicNameValuePair("userIdentifier", ip));
        }

        String flux = request.doGet("dislikeArticle", parameters);
        // parse stores the reply in response; a failed request leaves success false, so dislike
        // stays null.
        parse(flux);

        LikeDislike dislike = null;
        if (response.isSuccess()) {
            JSONObject entry = null;
            JSONArray result = response.getResult();
            if (result == null) {
                entry = response.getResultObject();
            }

            // An array result uses its first element and an object result is used directly; both
            // are read the same way.
            if (result != null) {
                // array
                entry = response.getResult().optJSONObject(0);
                dislike = new LikeDislike();
                // optInt gives 0 for a missing count, so a reply without counts yields 0 likes and
                // 0 dislikes rather than null.
                dislike.setLike(entry.optInt("art_like_count"));
                dislike.setDislike(entry.optInt("art_dislike_count"));
            } else {
                // object
                dislike = new LikeDislike();
                dislike.setLike(entry.optInt("art_like_count"));
                dislike.setDislike(entry.optInt("art_dislike_count"));
            }
        }
        return dislike;
    }

}
