package fr.cyratro.footreader.ws;

public abstract class WSClient {
    /**
     * Reqûete du webService
     */
    public WSRequest request = null;
    /**
     * Reponse du WebService
     */
    protected WSResponse response = null;
    /**
     * Réponse du WebService si erreur
     */
    protected String message = null;

    /**
     * Flux d'accès au webService (URL)
     */
    public String host = null;
    /**
     * Nom du WebService
     */
    public String wsname = null;

    /**
     * Constructeur d'un Client de connection au webService.
     *
     * @param webserviceName Nom du webService
     * @param host            URL Host du webservice
     */
    public WSClient(String webserviceName, String host) {
        this.wsname = webserviceName;
        this.host = host;
        this.request = new WSRequest(this.host);
    }

    /********************************
     ***************METHODS**************
     ********************************/
    public abstract WSResponse parse(String flux);

    /********************************
     ***********GETTEURS & SETTEURS*************
     ********************************/
    public abstract WSResponse getResponse();

    public abstract String getMessage();
}
