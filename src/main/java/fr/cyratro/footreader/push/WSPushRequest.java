package fr.cyratro.footreader.push;

import android.util.Log;

import fr.cyratro.footreader.ws.WSRequest;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Requêtes REST du service push : la méthode est un chemin ajouté au host (host + path), et
 * non un paramètre ?method= comme pour le webService. Ajoute le DELETE.
 */
public class WSPushRequest extends WSRequest {

	/**
	 * Host du service push
	 */
	private String host = null;

	/**
	 * Constructeur d'un client d'accès au service push
	 * @param host Host du service push (se termine par /)
	 */
	public WSPushRequest(String host) {
		super(host);
		this.host = host;
	}

	/**
	 * Requête GET
	 *
	 * @param path Chemin de la ressource
	 * @param params Paramètres de la requête (peut être null)
	 * @return Réponse du service au format JSON, null en cas d'erreur
	 */
	@Override
	public String doGet(String path, List<NameValuePair> params) {
		String uriStringParams = "";
		if (params != null && params.size() > 0) {
			uriStringParams = "?" + URLEncodedUtils.format(params, "UTF-8");
		}
		HttpGet httpget = new HttpGet();
		httpget.setHeader("Accept", "application/json,text/html,application/xhtml+xml,application/xml");
		return execute(httpget, path + uriStringParams);
	}

	/**
	 * Requête POST
	 *
	 * @param path Chemin de la ressource
	 * @param params Paramètres de la requête de type Multipart
	 * @return Réponse du service au format JSON, null en cas d'erreur
	 */
	@Override
	public String doPost(String path, MultipartEntityBuilder params) {
		HttpPost httppost = new HttpPost();
		httppost.setEntity(params.build());
		httppost.setHeader("Accept", "application/json");
		return execute(httppost, path);
	}

	/**
	 * Requête DELETE
	 *
	 * @param path Chemin de la ressource
	 * @return Réponse du service au format JSON, null en cas d'erreur
	 */
	public String doDelete(String path) {
		HttpDelete httpdelete = new HttpDelete();
		httpdelete.setHeader("Accept", "application/json");
		return execute(httpdelete, path);
	}

	/**
	 * Envoie la requête sur host + path et renvoie le corps de la réponse
	 */
	private String execute(HttpRequestBase httprequest, String path) {
		String response = null;
		try {
			httprequest.setURI(new URI(host + path));
			Log.d("WS PUSH URI", httprequest.getMethod() + " " + host + path);

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpresp = httpclient.execute(httprequest);
			response = EntityUtils.toString(httpresp.getEntity());
			Log.d("WS PUSH RESPONSE", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
