/*
 * Downloads the full club catalogue from the getClubs call and maps each array entry to a Club,
 * including an image URL under the site host's image/club/ folder. A failed call, a non-array
 * result, or any entry missing a required field makes the whole call return null.
 */
package fr.cyratro.footreader.ws.request;

import android.app.Activity;
import android.util.Log;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestGetClubs extends EFWSClient {

    private Activity act=null;

    public WSRequestGetClubs(Activity act){
        this.act=act;
    }

    public List<Club> perform(){

        String res = request.doGet("getClubs", null);
        parse(res);
        if(response.isSuccess()){
            JSONArray result = response.getResult();
            if(result != null) {
                List<Club> listClubs = new ArrayList<>();
                for(int i = 0; i < result.length(); i++){
                    try{
                        JSONObject entry = result.getJSONObject(i);
                        // Every raw entry is written to the debug log under the tag "WS".
                        Log.d("WS",  entry.toString());
                        Club bo = new Club();
                        // getInt and getString throw on a missing or mistyped key. The catch turns
                        // that into a null result rather than a partial list.
                        bo.setId(entry.getInt("club_id"));
                        bo.setName(entry.getString("club_name"));
                        bo.setLigueid(entry.getInt("ligue_id"));
                        bo.setLigue_name(entry.getString("ligue_name"));
                        bo.setImageUrl(AppContext.getInstance().SITE_HOST+"image/club/"+ bo.getImageFilename());
                        listClubs.add(bo);
                    }catch (Exception e){
                        e.printStackTrace();
                        return null;
                    }
                }
                return listClubs;
            }

        }
        return null;
    }
}
