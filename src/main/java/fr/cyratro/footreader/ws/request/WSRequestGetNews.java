/*
 * Fetches one page of news for a language, section, name, site list and optional order, and falls
 * back to a copy stored on the device when there is no network. perform chooses between the
 * network and that stored copy, hands the text to the inherited parse, then turns the parsed
 * response into a NewsContainer whose entries and nested similar entries are built by buildNews.
 * getDeviceFilename derives the storage key from the request settings and page. A freshly
 * downloaded response is written back under that key only after every entry has been built without
 * an exception.
 */
package fr.cyratro.footreader.ws.request;

import android.app.Activity;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.model.NewsContainer;
import fr.cyratro.footreader.util.DateFormatUtil;
import fr.cyratro.footreader.util.EncrypterUtil;
import fr.cyratro.footreader.util.FileHelper;
import fr.cyratro.footreader.util.NetworkUtil;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSRequestGetNews extends EFWSClient {

	/**
	 * Used only as the context for the internal-storage read and write and for the network check.
	 */
	private Activity activity = null;

	private String lang = null;
	private String section = null;
	private String name = null;
	/**
	 * Sent to the server, copied into the container and used as the "_p" suffix of the storage
	 * name, so each page is stored separately.
	 */
	private int page = 1;
	private String sites = null;
	/**
	 * Optional: when null it is neither sent as a parameter nor added to the storage key.
	 */
	private String top = null;
	
	public WSRequestGetNews(Activity activity, String lang, String section, String name, int page,String sites,String top) {
		this.activity = activity;
		this.lang = lang;
		this.section = section;
		this.name = name;
		this.page = page;
		this.sites = sites;
		this.top = top;
	}
	
    public NewsContainer perform() {
    	
    	// Use the cached news list when offline
    	String filename = getDeviceFilename();
    	// The stored copy is read before the network check, so flux holds stored text even when
    	// online; the download then overwrites it.
    	String flux = FileHelper.readInternal(activity, filename);
    	boolean dotask = true;
        // The network is used when nothing is stored or when the network is up; the stored copy is
        // parsed only when one exists and the network is down.
        if(flux == null || NetworkUtil.isNetworkAvailable(activity))
        {
 
            
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("version", String.valueOf(AppContext.getInstance().newsVersion)));
            params.add(new BasicNameValuePair("lang", this.lang));
            params.add(new BasicNameValuePair("section", this.section));
            params.add(new BasicNameValuePair("name", this.name));
            params.add(new BasicNameValuePair("page", String.valueOf(this.page)));
            params.add(new BasicNameValuePair("sites", this.sites));
            if(this.top != null)
            	params.add(new BasicNameValuePair("top", this.top));
    		
    		// Launch the request
          flux = request.doGet("getNews", params);

     
        }
        else{ 
        	// dotask set to false stops the second parse below and keeps the stored copy from
        	// being rewritten with its own contents.
        	parse(flux);
        	dotask = false;
        }
        if(dotask)
           parse(flux);
        
        // Handle response
        NewsContainer newsContainer = null;
        // The response state checked here is set by whichever parse call ran above.
        if (response.isSuccess()) {
        	JSONArray result = response.getResult();
        	// Handle response result
            if(result != null && !result.toString().equals("[]"))
            {
                try {
                	
                	newsContainer = new NewsContainer();
                	
                	// Get count information
                	JSONObject info = result.getJSONObject(0);
                	newsContainer.version = info.getInt("version");
                	newsContainer.newsCount = info.getInt("count");
                	newsContainer.newsTotal = info.getInt("total");
                	newsContainer.pageTotal = info.getInt("pages");
                	
                	// Copies the request settings so the caller knows which query and page this
                	// container answers.
                	newsContainer.page = this.page;
                	newsContainer.lang = this.lang;
                	newsContainer.section = this.section;
                	newsContainer.name = this.name;		
                	newsContainer.sites = this.sites;

                	// Get the news list
                	JSONArray news = result.getJSONArray(1);
                	List<News> newsList = new ArrayList<News>();
                	for (int i = 0; i < news.length(); i++) {
                		JSONObject jnews = news.getJSONObject(i);
                		News n = buildNews(jnews, false);
                		
                		List<News> similNews = new ArrayList<News>();
                		// "similar" is optional: when it is missing the catch assigns the empty
                		// list, so every News gets a non-null list; an error partway through keeps
                		// the entries built before it.
                		try{
                		JSONArray jsonarray = jnews.getJSONArray("similar");
                		for(int j = 0; j < jsonarray.length(); j++)
                		{
                			JSONObject onews = jsonarray.getJSONObject(j);
                			News similar = buildNews(onews, true);
                			similNews.add(similar);
                		}
                		n.setSimilarNews(similNews);
                		}
                		catch(JSONException exception) {
                			n.setSimilarNews(similNews);
                		}
                		newsList.add(n);
                	}
                	// Only downloaded text is stored, and only once every entry has been built,
                	// because any earlier exception returns before this write.
                	if(dotask)
                	{
                		FileHelper.writeInternal(activity, filename, response.getFlux());
                	}
                	newsContainer.newsList = newsList;
                	
                	
                } catch (Exception e) {
        			// Any failure, including a date parse error, returns null instead of a partly
        			// filled container.
        			e.printStackTrace();
                	return null;
        		}

            }
        }
        return newsContainer;
    }
    
    /**
     * art_id, art_title and art_date_publish are required and throw JSONException when missing,
     * while the other keys are checked with isNull first. Similar entries skip the description,
     * image size and like counts.
     */
    private News buildNews(JSONObject jnews, boolean isSimilar)  throws JSONException{

		News n = new News();
		n.setId(jnews.getInt("art_id"));
		n.setTitle(jnews.getString("art_title"));
		n.setLinkURL(jnews.isNull("art_link")? null : jnews.getString("art_link"));
		n.setSite(jnews.isNull("site_name")? null : jnews.getString("site_name"));
		DateFormatUtil df = new DateFormatUtil("yyyy-MM-dd HH:mm:ss");
		// The value "0" means no publish date and gives a null date; any other value is parsed
		// with the pattern above.
		if(!jnews.getString("art_date_publish").equals("0")){
			final Date date = df.parse(jnews.getString("art_date_publish"));
			n.setDate(date);
		}
		else
			n.setDate(null);
		if(!jnews.isNull("art_image"))
			n.setImageURL(jnews.getString("art_image"));
		if(!isSimilar)
		{
			n.setDesc(jnews.isNull("art_desc")? null : jnews.getString("art_desc"));
			// The image size is set only when both width and height are present.
			if(!jnews.isNull("art_image_w") && !jnews.isNull("art_image_h")){
				n.setImageWidth(jnews.getInt("art_image_w"));
				n.setImageHeight(jnews.getInt("art_image_h"));
			}
			n.setLike(jnews.getInt("art_like_count"));
			n.setDislike(jnews.getInt("art_dislike_count"));
		}
		return n;
    }
    
    /**
     * Example: lang "fr", section "s", name null, top "t" gives "frst", which is hashed with
     * EncrypterUtil.md5, so page 2 is stored as "news/data/" plus that hash plus "_p2".
     */
    private String getDeviceFilename() {
        // Build filename for device storage, with the order (top) but without the version and the sites: offline, neither is known
        String filename = this.lang + this.section + ((this.name != null)? this.name : "") + ((this.top != null)? this.top : "");
        // Append the page to given filename
        return "news/data/" + EncrypterUtil.md5(filename) + "_p" + this.page;
    }
}
