/*
 * Fetches a user's account from the getAccount web call and turns the reply into an Account, or
 * returns null and leaves a user-facing text in the inherited message field. perform hashes the
 * password with EncrypterUtil.md5 before sending it, while performWithMD5 sends the stored
 * password unchanged. Both send a GET, hand the raw text to parse, and only then read the
 * inherited response. The result may arrive as an array, whose first object is used, or as a
 * single object, and both shapes are mapped the same way. Site ids become fresh SiteFlux objects,
 * while club ids are resolved against the club list already held by AppContext.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.model.SiteFlux;
import fr.cyratro.footreader.util.EncrypterUtil;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestGetAccount extends EFWSClient {

    /**
     * Both are set only by the constructor and reused on each call. password must be plain text
     * for perform and already in hashed form for performWithMD5.
     */
    private String email = null;
    private String password = null;

    public WSRequestGetAccount(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /**
     * Returns the mapped Account on success and null otherwise. The order is send, then parse,
     * then read response, because response is consulted only after parse has been given the reply
     * text.
     */
    public Account perform() {

        List<NameValuePair> parameters = new ArrayList<>();

        parameters.add(new BasicNameValuePair("email", email));
        // The plain password is not sent by this method; only the output of EncrypterUtil.md5 goes
        // into the query.
        parameters.add(new BasicNameValuePair("password", EncrypterUtil.md5(password)));

        String flux = request.doGet("getAccount", parameters);

        parse(flux);

        if (response.isSuccess()) {

            JSONArray result = response.getResult();
            JSONObject resultObject = null;
            // resultObject is looked up only when no array came back, so exactly one of result and
            // resultObject drives the mapping below.
            if(result == null){
                resultObject = response.getResultObject();
            }

            Account account = null;

            if(result != null) {
                // Only the first element of the array is mapped; any further entries are ignored.
                JSONObject entry = response.getResult().optJSONObject(0);
                account = new Account();
                account.ID = entry.optInt("id");
                account.langID = entry.optInt("lang_id");
                account.langTag = entry.optString("lang");
                account.langName = entry.optString("lang_name");
                account.email = entry.optString("email");
                account.pseudo = entry.optString("pseudo");
                account.authKey = entry.optString("authkey");
                // authexp is read as a long here, but as an int in the object branch and in
                // performWithMD5.
                account.authExp = entry.optLong("authexp");
                String photoUrl = entry.optString("photo");

                // optString gives "" for a missing key, and a JSON null may come back as the text
                // "null", so both are screened out. In either case photoUrl keeps whatever value
                // Account starts with.
                if(!photoUrl.equals("null") && !photoUrl.equals("")){
                    account.photoUrl =  entry.optString("photo");
                }

                // sites is a comma-separated id list. For "3,0,,7" the split gives 3, 0, "" and 7,
                // and the filter keeps 3 and 7. A missing field splits to a single empty token,
                // which is skipped, leaving sites empty.
                String[] strsites = entry.optString("sites").split(",");
                // Cleared first so that the list holds only the ids from this reply.
                account.sites.clear();
                if (strsites.length > 0) {
                    for (int i = 0; i < strsites.length; i++) {
                        // && short-circuits, so Integer.valueOf is never reached for the empty or
                        // "null" tokens. Any other non-numeric token makes it throw
                        // NumberFormatException, which this method does not catch.
                        if(( ( !strsites[i].equals("") ) && ( !strsites[i].equals("null") ) && ( Integer.valueOf(strsites[i]) != 0 ) )){
                            SiteFlux msite = new SiteFlux();
                            msite.setID(Integer.valueOf(strsites[i]));
                            account.sites.add(msite);
                        }
                    }
                }


                // Club ids are matched against the club list in AppContext, so an id with no
                // loaded club is dropped. Results follow the order of the ids, and for "12,12" a
                // club 12 that is loaded once is added twice.
                String[] strclub = entry.optString("club").split(",");
                account.clubs.clear();
                if (strclub.length > 0) {
                    for (int i = 0; i < strclub.length; i++) {
                        for (Club mClub : AppContext.getInstance().clubs){
                            if(( ( !strclub[i].equals("") ) && ( !strclub[i].equals("null") ) && ( mClub.getId() == Integer.valueOf(strclub[i]) ) && ( Integer.valueOf(strclub[i]) != 0) )){
                                account.clubs.add(mClub);
                            }
                        }
                    }
                }

            } else {
                // Object-shaped reply: the same field mapping as the array branch, applied to the
                // single object.
                JSONObject entry = resultObject;
                account = new Account();
                account.ID = entry.optInt("id");
                account.langID = entry.optInt("lang_id");
                account.langTag = entry.optString("lang");
                account.langName = entry.optString("lang_name");
                account.email = entry.optString("email");
                String photoUrl = entry.optString("photo");
                if(!photoUrl.equals("null") && !photoUrl.equals("")){
                    account.photoUrl = entry.optString("photo");
                }
                account.pseudo = entry.optString("pseudo");
                account.authKey = entry.optString("authkey");
                account.authExp = entry.optInt("authexp");

                String[] strsites = entry.optString("sites").split(",");
                account.sites.clear();
                if(strsites.length > 0){
                    for(int i = 0; i < strsites.length; i++){
                        if(((!strsites[i].equals("")) && (!strsites[i].equals("null")) && (Integer.valueOf(strsites[i]) != 0 ))){
                            SiteFlux msite = new SiteFlux();
                            msite.setID(Integer.valueOf(strsites[i]));
                            account.sites.add(msite);
                        }
                    }
                }
                String[] strclub = entry.optString("club").split(",");
                account.clubs.clear();
                if(strclub.length > 0){
                    for(int i = 0; i<strclub.length; i++){
                        for(Club mClub: AppContext.getInstance().clubs){
                            if(((!strclub[i].equals("")) && (!strclub[i].equals("null")) && (mClub.getId() == Integer.valueOf(strclub[i]) ) && (Integer.valueOf(strclub[i]) != 0 ))){
                                account.clubs.add(mClub);
                            }
                        }
                    }
                }
            }
            // account is non-null here because both branches build one.
            return account;
        } else{
            // On failure, the message from the server's info object is kept if info exists.
            // Otherwise the missing info is treated as a connectivity problem, and a fixed French
            // prompt about the internet connection is stored.
            if(response.getInfo() != null){
                message = response.getInfo().optString("message");
            }else{
                message = "Veuillez vérifier votre connection internet.";
            }
        }

        return null;
    }

    /**
     * Same request and mapping as perform, but password is sent as stored, so it must already be
     * in the form that perform would produce with EncrypterUtil.md5.
     */
    public Account performWithMD5() {

        List<NameValuePair> parameters = new ArrayList<>();

        parameters.add(new BasicNameValuePair("email", email));
        parameters.add(new BasicNameValuePair("password", password));

        String flux = request.doGet("getAccount", parameters);

        parse(flux);

        if (response.isSuccess()) {

            JSONArray result = response.getResult();
            JSONObject resultObject = null;
            if(result == null){
                resultObject = response.getResultObject();
            }

            Account account = null;

            if(result != null) {
                JSONObject entry = response.getResult().optJSONObject(0);
                account = new Account();
                account.ID = entry.optInt("id");
                account.langID = entry.optInt("lang_id");
                account.langTag = entry.optString("lang");
                account.langName = entry.optString("lang_name");
                account.email = entry.optString("email");
                String photoUrl = entry.optString("photo");
                if(!photoUrl.equals("null") && !photoUrl.equals("")){
                    account.photoUrl = entry.optString("photo");
                }
                account.authKey = entry.optString("authkey");
                account.authExp = entry.optInt("authexp");
                account.pseudo = entry.optString("pseudo");

                String[] strsites = entry.optString("sites").split(",");
                account.sites.clear();
                if (strsites.length > 0) {
                    for (int i = 0; i < strsites.length; i++) {
                        if(( ( !strsites[i].equals("") ) && ( !strsites[i].equals("null") ) && ( Integer.valueOf(strsites[i]) != 0 ) )){
                            SiteFlux msite = new SiteFlux();
                            msite.setID(Integer.valueOf(strsites[i]));
                            account.sites.add(msite);
                        }
                    }
                }


                String[] strclub = entry.optString("club").split(",");
                account.clubs.clear();
                account.clubs.add(new Club());
                if (strclub.length > 0) {
                    for (int i = 0; i < strclub.length; i++) {
                        for (Club mClub : AppContext.getInstance().clubs){
                            if(( ( !strclub[i].equals("") ) && ( !strclub[i].equals("null") ) && ( mClub.getId() == Integer.valueOf(strclub[i]) ) && ( Integer.valueOf(strclub[i]) != 0) )){
                                account.clubs.add(mClub);
                            }
                        }
                    }
                }
            } else {
                JSONObject entry = resultObject;
                account = new Account();
                account.ID = entry.optInt("id");
                account.langID = entry.optInt("lang_id");
                account.langTag = entry.optString("lang");
                account.langName = entry.optString("lang_name");
                account.email = entry.optString("email");
                String photoUrl = entry.optString("photo");
                if(!photoUrl.equals("null") && !photoUrl.equals("")){
                    account.photoUrl = entry.optString("photo");
                }
                account.authKey = entry.optString("authkey");
                account.authExp = entry.optInt("authexp");
                account.pseudo = entry.optString("pseudo");

                String[] strsites = entry.optString("sites").split(",");
                account.sites.clear();
                if(strsites.length > 0){
                    for(int i = 0; i < strsites.length; i++){
                        if(((!strsites[i].equals("")) && (!strsites[i].equals("null")) && (Integer.valueOf(strsites[i]) != 0 ))){
                            SiteFlux msite = new SiteFlux();
                            msite.setID(Integer.valueOf(strsites[i]));
                            account.sites.add(msite);
                        }
                    }
                }
                String[] strclub = entry.optString("club").split(",");
                account.clubs.clear();
                if(strclub.length > 0){
                    for(int i = 0; i<strclub.length; i++){
                        for(Club mClub: AppContext.getInstance().clubs){
                            if(((!strclub[i].equals("")) && (!strclub[i].equals("null")) && (mClub.getId() == Integer.valueOf(strclub[i])) && (Integer.valueOf(strclub[i]) != 0 ))){
                                account.clubs.add(mClub);
                            }
                        }
                    }
                }

            }
            return account;
        } else{
            if(response.getInfo() != null){
                message = response.getInfo().optString("message");
            }else{
                message = "Veuillez vérifier votre connection internet.";
            }
        }
        return null;
    }

}
