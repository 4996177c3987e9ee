/*
 * Creates an account through a multipart POST "addAccountFull", sending only the fields that are
 * set plus an optional photo file. On success it reads the first element of an array result, or
 * the result object, into a fully populated Account. Site and club ids arrive as comma-separated
 * strings; clubs are resolved against the club list in AppContext. On failure it returns null and
 * stores a message that getMessage returns.
 */
package fr.cyratro.footreader.ws.request;

import android.util.Log;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.model.SiteFlux;
import fr.cyratro.footreader.ws.EFWSClient;

import java.io.File;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestAddAccountFull extends EFWSClient {

    private String email;
    private String pseudo;
    private String password;
    private String photo;
    private String socialID;
    private String socialToken;

    /**
     * Constructeur
     *
     * @param email       Email du compte
     * @param password    Mot de passe du compte
     */
    public WSRequestAddAccountFull(String email, String pseudo, String password, String photo, String socialID, String socialToken) {
        super();
        this.email = email;
        this.pseudo = pseudo;
        this.password = password;
        this.photo = photo;
        this.socialID = socialID;
        this.socialToken = socialToken;
    }

    public Account perform() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Browser-compatible mode is applied to the whole multipart body, file part included.
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.addTextBody("source", "Android");
        // Null fields are left out of the body entirely, so the server sees only the keys that
        // were given; "source" is always sent.
        if (email != null) {
            builder.addTextBody("email", email);
        }
        if (pseudo != null) {
            builder.addTextBody("pseudo", pseudo);
        }
        if (password != null) {
            builder.addTextBody("password", password);
        }
        if (socialID != null) {
            builder.addTextBody("socialID", socialID);
        }
        if (socialToken != null) {
            builder.addTextBody("socialToken", socialToken);
        }

        // A photo is attached only for a non-empty path, sent as a file part named "photo" built
        // from that path.
        if (photo != null) {
            if (photo.length() > 0) {
                Log.d("WSRequestAddAccountFull", photo);
                File f = new File(photo);
                FileBody fb = new FileBody(f);
                builder.addPart("photo", fb);
            }
        }

        String flux = request.doPost("addAccountFull", builder);
        // parse stores the reply in response, which every read below goes through.
        parse(flux);

        Account account = null;
        if (response.isSuccess()) {
            // The reply's result is either an array, whose first element holds the account, or a
            // single object; entry is taken from whichever one parsing filled.
            JSONObject entry = null;
            JSONArray result = response.getResult();
            if (result == null) {
                entry = response.getResultObject();
            }

            if (result != null) {
                entry = response.getResult().optJSONObject(0);
                account = new Account();
                // Réponse Complète
                account.ID = entry.optInt("id");
                account.langID = entry.optInt("lang_id");
                account.langTag = entry.optString("lang");
                account.langName = entry.optString("lang_name");
                account.email = entry.optString("email");
                account.pseudo = entry.optString("pseudo");
                account.facebook = entry.optString("facebook");
                account.commentNb = entry.optInt("comment_nb");
                account.photoUrl = entry.optString("photo");
                account.authKey = entry.optString("authkey");
                // authexp is read as a long; a missing key gives 0.
                account.authExp = entry.optLong("authexp");

                // Récupére les sites du compte.
                String[] strsites = entry.optString("sites").split(",");
                account.sites.clear();
                if (strsites.length > 0) {
                    for (int i = 0; i < strsites.length; i++) {
                        // Empty and "null" tokens are skipped; any other token that is not an
                        // integer makes Integer.valueOf throw NumberFormatException out of
                        // perform.
                        if (!strsites[i].equals("") && !strsites[i].equals("null")) {
                            // Parcour les sites du compte et les ajoutes à l'objet Compte
                            if (Integer.valueOf(strsites[i]) != 0) {
                                SiteFlux msite = new SiteFlux();
                                msite.setID(Integer.valueOf(strsites[i]));
                                account.sites.add(msite);
                            }
                        }
                    }
                }
                // Récupére les clubs du compte.
                String[] strclub = entry.optString("club").split(",");
                account.clubs.clear();
                if (strclub.length > 0) {
                    for (int i = 0; i < strclub.length; i++) {
                        // Each token is compared with every club in AppContext, so ids with no
                        // matching club are dropped, and an id that appears twice in the string
                        // adds its club twice.
                        for (Club mClub : AppContext.getInstance().clubs) {
                            if (!strclub[i].equals("") && !strclub[i].equals("null")) {
                                if (mClub.getId() == Integer.valueOf(strclub[i]).intValue() && Integer.valueOf(strclub[i]) != 0) {
                                    account.clubs.add(mClub);
                                }
                            }
                        }
                    }
                }

            } else {
                // Réponse Complète
                account = new Account();
                account.ID = entry.optInt("id");
                account.langID = entry.optInt("lang_id");
                account.langTag = entry.optString("lang");
                account.langName = entry.optString("lang_name");
                account.email = entry.optString("email");
                account.pseudo = entry.optString("pseudo");
                account.facebook = entry.optString("facebook");
                account.commentNb = entry.optInt("comment_nb");
                account.photoUrl = entry.optString("photo", "");
                account.authKey = entry.optString("authkey");
                account.authExp = entry.optLong("authexp");

                // Récupére les sites du compte.
                String[] strsites = entry.optString("sites").split(",");
                account.sites.clear();
                if (strsites.length > 0) {
                    for (int i = 0; i < strsites.length; i++) {
                        if (!strsites[i].equals("") && !strsites[i].equals("null")) {
                            // Parcour les sites du compte et les ajoutes à l'objet Compte
                            if (Integer.valueOf(strsites[i]) != 0) {
                                SiteFlux msite = new SiteFlux();
                                msite.setID(Integer.valueOf(strsites[i]));
                                account.sites.add(msite);
                            }
                        }
                    }
                }
                // Récupére les clubs du compte.
                String[] strclub = entry.optString("club").split(",");
                // The club list is cleared before filling, so an account that matches no club ends
                // up with none.
                account.clubs.clear();
                if (strclub.length > 0) {
                    for (int i = 0; i < strclub.length; i++) {
                        for (Club mClub : AppContext.getInstance().clubs) {
                            if (!strclub[i].equals("") && !strclub[i].equals("null")) {
                                // Parcour les clubs du compte et les ajoutes à l'objet Compte
                                if (mClub.getId() == Integer.valueOf(strclub[i]).intValue() && Integer.valueOf(strclub[i]) != 0) {
                                    account.clubs.add(mClub);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // info is null when the reply could not be read as far as its "info" block, which is
            // why that case gets the connection message.
            if (response.getInfo() != null) {
                message = response.getInfo().optString("message");
            } else {
                message = "Veuillez vérifier votre connection internet.";
            }
        }
        // Null whenever success was false; the reason is then in message.
        return account;
    }

}
