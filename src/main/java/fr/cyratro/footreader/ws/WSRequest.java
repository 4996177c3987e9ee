package fr.cyratro.footreader.ws;

import android.util.Log;

import fr.cyratro.footreader.context.AppContext;

import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WSRequest {

    /**
     * Host du webService
     */
    private String host = null;

    /**
     * Constructeur d'un client d'accès au webService
     * @param host Host du webService
     */
    public WSRequest(String host) {
        this.host = host;
    }

    /**
     * Création d'une requette de récupération de données (récupération)
     *
     * @param method Nom de la méthode du webService
     * @param params Paramètre de la requette
     * @return Reponse du webService au format JSON
     */
    public String doGet(String method, List<NameValuePair> params) {
        String phpSessionId = AppContext.getInstance().phpSessionId;
        String response = null;
        try {
            HttpResponse httpresp;
            String uriStringParams = "";
            // Conversion des paramètres en GET
            if (params != null && params.size() > 0) {
                uriStringParams = "&" + URLEncodedUtils.format(params, "UTF-8");
            }

            String uriStringFinal = host + "?method=" + method + uriStringParams;
            Log.d("WS GET URI", host + "?method=" + method);

            // Connection
            URI uri = new URI(uriStringFinal);
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet();
            httpget.setURI(uri);
            httpget.setHeader("Accept", "application/json,text/html,application/xhtml+xml,application/xml");
            if (phpSessionId != null && !phpSessionId.isEmpty()) {
                httpget.setHeader("Cookie", "PHPSESSID=" + phpSessionId);
            }
            // Récupération de la réponse
            httpresp = httpclient.execute(httpget);
            response = EntityUtils.toString(httpresp.getEntity());
            // Récupération du cookie de session
            Header[] cookieHeader = httpresp.getHeaders("Set-Cookie");
            // Gestion du cookie et de la session si besoin
            if (cookieHeader.length > 0) {
                if (phpSessionId == null || phpSessionId.isEmpty()) {
                    String[] cookiesValues = cookieHeader[0].getValue().split(";");
                    AppContext.getInstance().phpSessionId = cookiesValues[0].substring(10);
                }
            }
            Log.d(" WS GET RESPONSE", response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            if (response.contains("ï»¿")) {
                response = response.replace("ï»¿", "");
            }
        }
        return response;
    }

    /**
     * Création d'une requette de récupération de données (récupération)
     *
     * @param method Nom de la méthode du webService
     * @param params Paramètre de la requette de type Multipart
     * @return Reponse du webService au format JSON
     */
    public String doPost(String method, MultipartEntityBuilder params) {
        String phpSessionId = AppContext.getInstance().phpSessionId;
        String response = null;
        try {
            String uriStringFinal = host + "?method=" + method;
            uriStringFinal = uriStringFinal.replace("%40", "@").replace("%2C", ",");
            Log.d("WS GET URI", uriStringFinal);

            URI uri = new URI(uriStringFinal);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost();
            HttpResponse httpresp;
            httppost.setEntity(params.build());
            httppost.setURI(uri);
            httppost.setHeader("Accept", "application/json");
            if (phpSessionId != null && !phpSessionId.isEmpty()) {
                httppost.setHeader("COOKIE", "PHPSESSID=" + phpSessionId);
            }

            httpresp = httpclient.execute(httppost);
            response = EntityUtils.toString(httpresp.getEntity());
            Header[] cookieHeader = httpresp.getHeaders("Set-Cookie");
            if (cookieHeader.length > 0) {
                // Mémorise la session si aucune n'est en cours
                if (phpSessionId == null || phpSessionId.isEmpty()) {
                    String[] cookiesValues = cookieHeader[0].getValue().split(";");
                    AppContext.getInstance().phpSessionId = cookiesValues[0].substring(10);
                }
            }
            Log.d(" WS POST RESPONSE", response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null) {
            if (response.contains("ï»¿")) {
                response = response.replace("ï»¿", "");
            }
        }
        return response;
    }
}
