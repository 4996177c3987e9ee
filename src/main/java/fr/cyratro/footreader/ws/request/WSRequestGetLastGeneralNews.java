/*
 * Fetches the newest general article for the given sites from the getLastGeneralNews call, sending
 * the value of AppContext.newsVersion along with it. The first array entry is mapped to a News,
 * and the outcome is reported twice: through the listener and as the return value. Each path calls
 * the listener, with true and the news on success or false and null otherwise, so the listener
 * passed in must not be null.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.util.DateFormatUtil;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestGetLastGeneralNews extends EFWSClient {

    /**
     * Sent unchanged as the sites query value.
     */
    private String sites = null;

    public WSRequestGetLastGeneralNews(String sites) {

        super();
        this.sites = sites;
    }


    public News perform(OnLastNewsUpdateListener listener){

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("version", String.valueOf(AppContext.getInstance().newsVersion)));
        parameters.add(new BasicNameValuePair("sites", sites));

        String res = request.doGet("getLastGeneralNews", parameters);

        parse(res);

        if(response.isSuccess()){

            JSONArray result = response.getResult();

            if(result != null) {
                try{
                    // Only the first entry of the array is used. A missing or mistyped field,
                    // including the image width and height, sends control to the catch.
                    JSONObject entry = result.getJSONObject(0);
                    News lastNews = new News();
                    lastNews.setId(entry.getInt("art_id"));
                    lastNews.setTitle(entry.getString("art_title"));
                    lastNews.setDesc(entry.getString("art_desc"));
                    DateFormatUtil df = new DateFormatUtil("yyyy-MM-dd HH:mm:ss");
                    Date date = df.parse(entry.getString("art_date_publish"));
                    lastNews.setDate(date);

                    lastNews.setImageURL(entry.getString("art_image"));
                    lastNews.setImageWidth(entry.getInt("art_image_w"));
                    lastNews.setImageHeight(entry.getInt("art_image_h"));

                    listener.onUpdate(true, lastNews);

                    return lastNews;
                }catch (Exception e){
                    listener.onUpdate(false, null);
                    e.printStackTrace();
                    return null;
                }
            }
        }
        listener.onUpdate(false, null);
        return null;
    }

    /**
     * Callback for perform: state is true only when report holds a mapped News.
     */
    public interface OnLastNewsUpdateListener {
        void onUpdate(boolean state, News report);
    }
}
