/*
 * Fetches the available languages from the getLangs call and maps each entry to a Lang with its
 * id, name and tag. It returns null if the call fails, if no array comes back, or if any entry is
 * incomplete.
 */
package fr.cyratro.footreader.ws.request;

import android.app.Activity;

import fr.cyratro.footreader.model.Lang;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSRequestGetLangs extends EFWSClient {

    private Activity act=null;

    public WSRequestGetLangs(Activity act){
            this.act=act;
    }

    public List<Lang> perform(){
        String res = request.doGet("getLangs", null);
        parse(res);
        if(response.isSuccess()){
            JSONArray result = response.getResult();
            JSONArray sousresult;
            if(result != null) {

                List<Lang> langs = new ArrayList<>();

                // The list may arrive wrapped, as [[{...},{...}]], or flat, as [{...},{...}]. On
                // the flat shape getJSONArray(0) throws, and the catch falls back to the outer
                // array itself. An empty array also throws here and ends up as an empty list.
                try {
                    sousresult = result.getJSONArray(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sousresult = result;

                }
                for(int i = 0; i < sousresult.length(); i++){
                    try {
                        JSONObject entry = sousresult.getJSONObject(i);

                        Lang bo = new Lang();
                        bo.ID = entry.getInt("lang_id");
                        bo.name = entry.getString("lang_name");
                        bo.tag = entry.getString("lang_tag");
                        langs.add(bo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return langs;
            }
        }
        return null;
    }
}
