package fr.cyratro.footreader.ws;

import fr.cyratro.footreader.context.AppContext;

public class EFWSClient extends WSClient {

    /**
     * Constructeur de service Pur
     */
    public EFWSClient() {
        super("equipefootws", AppContext.getInstance().SITE_HOST + "WS");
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
