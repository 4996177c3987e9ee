package fr.cyratro.footreader.push;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.ws.EFWSResponse;
import fr.cyratro.footreader.ws.WSClient;

/**
 * Client du service de notifications push (REST), pendant de EFWSClient.
 */
public class EFWSPushClient extends WSClient {

	/**
	 * Requête du service push : cache le champ de WSClient, il faut aussi doDelete
	 */
	public WSPushRequest request = null;

	/**
	 * Constructeur du client push
	 */
	public EFWSPushClient() {
		super("equipefootpushws", AppContext.getInstance().PUSH_HOST);
		request = new WSPushRequest(host);
		super.request = request;
	}

	@Override
	/**
	 * Parse de la réponse du Webservice
	 */
	public EFWSResponse parse(String flux) {
		response = new EFWSResponse(wsname, flux);
		return (EFWSResponse) response;
	}

	@Override
	/**
	 * Récupérer l'objet réponse.
	 */
	public EFWSResponse getResponse() {
		return (EFWSResponse) response;
	}

	@Override
	/**
	 * Récupère le message de la réponse.
	 */
	public String getMessage() {
		return message;
	}

}
