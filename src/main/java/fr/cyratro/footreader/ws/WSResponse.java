package fr.cyratro.footreader.ws;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WSResponse {
    /**
     * Nom du webservice
     */
    protected String WSName = null;
    /**
     * Flux du WebService
     */
    protected String flux = null;

    /**
     * Validité du flux du WebService
     */
    protected boolean isValid = false;
    /**
     * Reponse du WebService valide
     */
    protected boolean success = false;

    /**
     * Nombre de résultat dans la réponse du webService
     */
    protected int count = -1;

    /**
     * Code de retour du webService
     */
    protected int code = 0;

    /**
     * Identifiant du résultat du webService
     */
    protected int resultID = 0;

    /**
     * Message de la réponse du webService
     */
    protected String message = null;

    /**
     * Resultat du webservice si type array (JSON)
     */
    protected JSONArray result = null;

    /**
     * Resultat du webservice si type Object (JSON)
     */
    protected JSONObject resultObject = null;

    /**
     * Info du WebService
     */
    protected JSONObject info = null;

    /**
     * Constructeur d'une réponse d'un WebService
     *
     * @param webServiceName Nom du webService
     * @param flux            Flux de réponse du Webservice (JSON)
     */
    public WSResponse(String webServiceName, String flux) {
        this.WSName = webServiceName;
        _parse(flux);
    }

    /********************************
     ***************METHODS**************
     ********************************/
    /**
     * Récupère le flux du WebService
     */

    public String getFlux() {
        return flux;
    }

    /**
     * Récupère le resultat du WebService
     */

    public JSONArray getResult() {
        return result;
    }

    /**
     * Récupère l'object du resultat du WebService
     */

    public JSONObject getResultObject() {
        return resultObject;
    }

    /**
     * Récupère l'identifiant du resultat du WebService
     */

    public int getResultID() {
        return resultID;
    }

    /**
     * Récupère le info WebService
     */
    public JSONObject getInfo() {
        return info;
    }

    /**
     * Récupère l'état du WebService
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Récupère code de réponse du WebService
     */
    public int getCode() {
        return code;
    }

    /**
     * Parse des informations de la réponse JSON du webService
     */
    protected abstract void _parse(String flux);

    /**
     * Récupration du message de réponse du webservice
     */
    public abstract String getMessage();
}
