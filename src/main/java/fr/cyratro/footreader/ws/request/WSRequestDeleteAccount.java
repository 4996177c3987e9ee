/*
 * Deletes the account that the auth value identifies through a GET "deleteAccount" call and
 * returns a text describing the outcome, or null.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class WSRequestDeleteAccount extends EFWSClient {

    private String auth;

    /**
     * Constructeur
     */
    public WSRequestDeleteAccount(String auth) {
        super();
        this.auth = auth;
    }

    public String perform() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("auth", auth));

        String flux = request.doGet("deleteAccount", parameters);
        parse(flux);

        String message;

        // On success, null is returned unless the result is an array: with "result": [] the info
        // message comes back, with an object or no result it is null.
        if (response.isSuccess()) {
            JSONArray result = response.getResult();
            if (result == null) {
                message = null;
            } else {
                message = response.getInfo().optString("message");
            }
        } else {
            // On failure, the info message is used when the reply was readable; otherwise the
            // connection message is returned.
            if (response.getInfo() != null) {
                message = response.getInfo().optString("message");
            } else {
                message = "Veuillez vérifier votre connection internet.";
            }
        }
        return message;
    }

}
