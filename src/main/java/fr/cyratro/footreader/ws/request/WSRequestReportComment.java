/*
 * Reports a comment by id and always returns a message for display. It returns a fixed
 * confirmation text when the server sets isReportCommentSucceed to true and the server's info
 * message when it does not. When the call fails and carries no info, it returns a fixed text
 * asking the user to check the connection.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestReportComment extends EFWSClient {

    // Request parameters
    private int commentID;

	public WSRequestReportComment(int commentID) {
		this.commentID = commentID;
	}
	
    public String perform() {
    	
    	// Prepare request parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("commentID", String.valueOf(this.commentID)));
        
        // Launch the request
        String flux = request.doGet("reportComment", params);
        parse(flux);
        
        // Handle response
        String message = null;
        if (response.isSuccess()) {
        	JSONArray result = response.getResult();
        	JSONObject resultObject = null;
            if(result == null)
            	resultObject = response.getResultObject();

            // Handle response result
            if(result != null) {

    			// optBoolean defaults to false, so a missing flag counts as a failed report and
    			// falls back to the info message.
    			if(response.getResult().optJSONObject(0).optBoolean("isReportCommentSucceed")) {
    				message = "Le commentaire a bien été signalé";
    			}
    			else{
    				message = response.getInfo().optString("message");
    			}
        		
        	}
        	else {

    			if(resultObject.optBoolean("isReportCommentSucceed")) {
    				message = "Le commentaire a bien été signalé";
    			}
    			else{
    				message = response.getInfo().optString("message");
    			}
			}
        }
        else  {
        	// A null info is taken to mean no answer came from the server, which is why the
        	// connection text is used.
        	if(response.getInfo() != null)
        		message = response.getInfo().optString("message");
        	else
        		message = "Veuillez vérifier votre connection internet.";
        }
        
        return message;
    }
}
