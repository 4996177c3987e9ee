package fr.cyratro.footreader.push;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.ws.EFWSClient;

/**
 * Client du service de notifications push (REST), pendant de EFWSClient.
 */
public class EFWSPushClient extends EFWSClient {

	/**
	 * Requête du service push : cache le champ de WSClient, il faut aussi doDelete
	 */
	public WSPushRequest request = null;

	/**
	 * Constructeur du client push
	 */
	public EFWSPushClient() {
		host = AppContext.getInstance().PUSH_HOST;
		request = new WSPushRequest(host);
		super.request = request;
	}

}
