/*
 * Sends a like for an article, adding the auth token and a user identifier only when they are
 * given, and returns the article's like and dislike counts. The server may answer with a result
 * array or a single result object, and the same two counts are read from either one. The method
 * returns null when the response is not a success.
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

public class WSRequestLikeArticle extends EFWSClient {

    // Request parameters
    private int articleID;
    private String auth;
    /**
     * Sent under the parameter name "userIdentifier".
     */
    private String ip;

	public WSRequestLikeArticle(int articleID, String auth, String ip) {
		this.articleID = articleID;
		this.auth = auth;
		this.ip = ip;
	}
	
    public LikeDislike perform() {
    	
    	// Prepare request parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("articleID", String.valueOf(this.articleID)));
        if(auth != null)
		    params.add(new BasicNameValuePair("auth", this.auth));
        if(ip != null)
		    params.add(new BasicNameValuePair("userIdentifier", this.ip));

        // Launch the request
        String flux = request.doGet("likeArticle", params);
        parse(flux);
        
        // Handle response
        LikeDislike like = null;
        if (response.isSuccess()) {
        	JSONArray result = response.getResult();
        	JSONObject resultObject = null;
            // The single result object is fetched only when there is no result array.
            if(result == null)
            	resultObject = response.getResultObject();

            // Handle response result
            if(result != null) {

        		JSONObject entry = response.getResult().optJSONObject(0);
    			like = new LikeDislike();
    			// optInt gives 0 for a missing count, so an incomplete answer reads as zero
    			// instead of an error.
    			like.setLike(entry.optInt("art_like_count"));
    			like.setDislike(entry.optInt("art_dislike_count"));
        		
        	}
        	else {

    			like = new LikeDislike();
    			like.setLike(resultObject.optInt("art_like_count"));
    			like.setDislike(resultObject.optInt("art_dislike_count"));
			}
        }
        
        return like;
    }
}
