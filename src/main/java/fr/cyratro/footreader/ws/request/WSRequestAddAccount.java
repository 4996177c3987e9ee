/*
 * Registers an account by email and password through a GET "addAccount" call and turns the numeric
 * id returned in "result" into a new Account, or null when the call fails.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSRequestAddAccount extends EFWSClient {

    private String email;
    private String password;

    /**
     * Constructeur d'un client webService d'ajout de compte
     */
    public WSRequestAddAccount(String email, String password) {
        super();
        this.email = email;
        this.password = password;
    }

    /**
     * @return Identifiant du compte
     */
    public Account perform() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("email", this.email));
        parameters.add(new BasicNameValuePair("password", this.password));
        parameters.add(new BasicNameValuePair("source", "Android"));

        String flux = request.doGet("addAccount", parameters);
        // parse replaces the shared response; a null flux from a failed request makes parsing
        // fail, so success stays false and null is returned.
        parse(flux);

        if (response.isSuccess()) {
            int result = response.getResultID();
            // resultID stays 0 when "result" is missing, an object or an array, so only a non-zero
            // numeric id yields an account.
            if (result != 0) {
                Account account = new Account();
                account.ID = result;
                // The new account starts with one empty Club in its list.
                account.clubs.add(new Club());
                return account;
            }
        }
        return null;
    }
}
