/*
 * Turns the JSON text of a reply into the shared WSResponse fields and maps its return code to a
 * French user message. The WSResponse constructor stores the service name and then calls _parse,
 * so parsing happens during construction. Any exception leaves isValid false, which getMessage
 * reports as an unavailable service.
 */
package fr.cyratro.footreader.ws;

import org.json.JSONObject;

public class EFWSResponse extends WSResponse {

    /**
     * Constructeur basique d'une réponse d'un webservice
     * @param webServiceName Nom du webService
     * @param flux Réponse du webservice
     */
    public EFWSResponse(String webServiceName, String flux) {
        super(webServiceName, flux);
    }

    @Override
    /**
     * Récupère les informations importantes d'une réponse WS
     */
    protected void _parse(String flux) {
        this.flux = flux;
        try {
            JSONObject json = new JSONObject(flux);
            // The text must have the shape {WSName: {"info": {...}, "result": ...}}; a missing
            // object throws and is caught below.
            JSONObject ws = json.getJSONObject(WSName);
            JSONObject infos = ws.getJSONObject("info");
            int status = infos.getInt("success");
            if (status == 1) {
                success = true;
            } else {
                success = false;
            }

            info = infos;
            count = -1;
            if (!infos.isNull("count")) {
                count = infos.getInt("count");
            }
            // An absent or JSON-null code keeps -1, which getMessage treats like no error code.
            code = -1;
            if (!infos.isNull("code")) {
                code = infos.getInt("code");
            }

            if (!ws.isNull("result")) {
                // optInt yields 0 for a non-numeric result, so "result": 42 sets resultID 42, an
                // object sets resultObject, an array sets result, and a literal 0 sets none of
                // them.
                if (ws.optInt("result") != 0) {
                    resultID = ws.optInt("result");
                } else {
                    JSONObject resultJson = ws.optJSONObject("result");
                    if (resultJson == null) {
                        result = ws.optJSONArray("result");
                    } else {
                        resultObject = resultJson;
                    }
                }
            }

            // A missing "message" throws after the fields above were set, leaving them filled but
            // isValid false.
            message = infos.getString("message");
            isValid = true;
        } catch (Exception e) {
            e.printStackTrace();
            isValid = false;
        }
    }

    @Override
    /**
     * Récupère le message de réception de la requette
     */
    public String getMessage() {
        String message = "";

        // Example: code 5 gives the unavailable text, 20 the credentials text, 21 "error custom";
        // a code of 0 or below gives the unavailable text only when parsing failed, else an empty
        // string.
        if (code > 0 && code < 20) {
            message = "Le service est un indisponible.";
        } else if (code > 19) {
            switch (code) {
                case 20:
                    message = "Veuillez vérifier vos identifiants.";
                    break;
                default:
                    message = "error custom";
                    break;
            }
        } else if (!isValid) {
            message = "Le service est un indisponible.";
        }

        return message;
    }
}
