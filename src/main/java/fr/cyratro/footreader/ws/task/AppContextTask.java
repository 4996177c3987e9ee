/*
 * Background task that fills the AppContext singleton at startup with the club list, the account,
 * the clubs chosen for alerts and the headline general news. onPreExecute tells the genitor the
 * work has begun, and doInBackground takes one of two paths. When no network is available it uses
 * the cached club file and requests news. Otherwise it checks the server's club version against
 * the cached one, downloads and caches the list when needed, logs in from stored credentials,
 * rebuilds alert clubs from preferences, then fetches the news version, the last general news and
 * general news. onPostExecute logs any errorMessage and passes the result to the genitor; the
 * result is true only when both clubs and news loaded.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.model.NewsContainer;
import fr.cyratro.footreader.model.SiteFlux;
import fr.cyratro.footreader.util.FileHelper;
import fr.cyratro.footreader.util.NetworkUtil;
import fr.cyratro.footreader.ws.EFWSClient;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestAddAccountFull;
import fr.cyratro.footreader.ws.request.WSRequestGetAccount;
import fr.cyratro.footreader.ws.request.WSRequestGetClubVersion;
import fr.cyratro.footreader.ws.request.WSRequestGetClubs;
import fr.cyratro.footreader.ws.request.WSRequestGetLastGeneralNews;
import fr.cyratro.footreader.ws.request.WSRequestGetNews;
import fr.cyratro.footreader.ws.request.WSRequestGetNewsVersion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * errorMessage is an inherited field: doInBackground may set it, and onPostExecute reads it
 * afterwards.
 */
public class AppContextTask extends WSTask {
	
	/**
	 * genitor receives the start and done callbacks; activity is the Context used for internal
	 * files, preferences and the network check.
	 */
	private AppContextTaskGenitor genitor = null;
	private Activity activity = null;

    /**
     * Constructor
     * @param pActivity
     */
    public AppContextTask(AppContextTaskGenitor pGenitor, Activity pActivity, boolean updateNews, boolean updateUser){
        super(pActivity);
        this.genitor = pGenitor;
        this.activity = pActivity;
    }

    @Override
    protected void onPreExecute() {
        // Passes null because no error can exist before the work starts.
        genitor.taskAppContextStart(null);
    }

    @Override
    protected void onPostExecute(Boolean pResult) {
		super.onPostExecute(pResult);
				
		if(errorMessage != null)
			Log.d("AppContextTask", errorMessage);
        // The genitor is called even when errorMessage is null, so it must accept a null message.
        genitor.taskAppContextDone(pResult, errorMessage);
    }

    @Override
    protected Boolean doInBackground(Void... pParams) {		
		/* Club */
		boolean isOkClubs = false;
		// Set when the server's club version is newer than the cached one, or when the version is
		// current but the cached list file is missing.
		boolean dotaskGetClubs = false;
		int clubVersion = 0;
		WSRequestGetClubVersion wsGetClubVersion;
		
		// The file holds the version written after the last successful download and must be a
		// plain integer for parseInt. When the file is absent the version stays 0, so any positive
		// server version forces a download.
		String fileVersionClub = FileHelper.readInternal(activity, "club/version.info");
		if(fileVersionClub != null) {
			clubVersion = Integer.parseInt(fileVersionClub);
		}
		
		/* News */
		boolean isOkNews = false;
		int lastNewsVersion = 0;

		boolean userOk = false;
		String lang = "";
		String sites = "";
		
		News mNews;
		
		/** hors ligne : on charge les clubs depuis le fichier club/list.json **/
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			String mjson = FileHelper.readInternal(activity, "club/list.json");
			if (mjson != null) {
				
				EFWSClient wsclient = new EFWSClient();
				// A null result skips the club load entirely, which leaves isOkClubs false and
				// makes the final result false.
				JSONArray result = wsclient.parse(mjson).getResult();
				if(result != null)
				{
					List<Club> list = new ArrayList<Club>();
					// A blank Club is placed at index 0 ahead of the parsed entries, so 20 JSON
					// entries give a list of 21.
					list.add(new Club());

					for(int i = 0 ; i < result.length() ; i++) {
						// A malformed entry is only printed and skipped; the rest of the list
						// still loads.
						try
						{
							JSONObject entry = result.getJSONObject(i);
	
							Club entity = new Club();
							entity.setId(entry.getInt("club_id"));
							entity.setLigueid(entry.getInt("ligue_id"));
							entity.setName(entry.getString("club_name"));
							entity.setImageUrl(AppContext.getInstance().SITE_HOST + "image/club/" + entity.getImageFilename());
							list.add(entity);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					AppContext.getInstance().clubs = list;
					AppContext.getInstance().isLoadedClubs = true;
					isOkClubs = true;
				}
			}
			
			// On this path the account is whatever is already in AppContext, because no login is
			// attempted offline.
			userOk = (AppContext.getInstance().account != null);
			// The language comes from the account when there is one; otherwise it is the
			// "lang_tag" preference, which defaults to "fr".
			lang = (userOk) ? AppContext.getInstance().account.langTag : activity.getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE).getString("lang_tag", "fr");
			sites = (userOk) ? formatArray(AppContext.getInstance().account.sites) : "";
			
			WSRequestGetNews wsGetNews = new WSRequestGetNews(activity, lang, "general", "", 1, sites, null);
			NewsContainer nc = wsGetNews.perform();
			
			if(nc != null)
			{
				AppContext.getInstance().isLoadedNews = true;
				isOkNews = true;
				for(Iterator<News> it = nc.newsList.iterator(); it.hasNext();)
				{
					mNews = it.next();
					// The headline is the first item that has an image at least 600 wide and a
					// date; if no item qualifies, lastGeneralNews keeps its previous value.
					if (mNews != null && mNews.getImageWidth() >= 600 && mNews.getDate() != null)
					{
						AppContext.getInstance().lastGeneralNews = mNews;
						break;
					}
				}
			} else {
				// The response can be null here, and in that case errorMessage is left as it was
				// before the task returns false.
				if (wsGetNews.getResponse() != null) {
					errorMessage = wsGetNews.getResponse().getMessage();
				}
				return false;
			}
		} else {
			wsGetClubVersion = new WSRequestGetClubVersion();
			int lastVersionClub = wsGetClubVersion.perform();
	
			Log.d("AppContextTask", "PHPSESSID set = " + (AppContext.getInstance().phpSessionId != null));
			
			// A server version of 0 or less counts as failure, and the whole task returns false at
			// the else branch below.
			if (lastVersionClub > 0)
			{
				// For example, cached 3 and server 5 triggers a download, while cached 5 and
				// server 5 reuses club/list.json.
				if (clubVersion < lastVersionClub)
				{
					dotaskGetClubs = true;
				} else {
					String mjson = FileHelper.readInternal(activity, "club/list.json");
					if (mjson != null) {
						
						EFWSClient wsclient = new EFWSClient();
						JSONArray result = wsclient.parse(mjson).getResult();
						if(result != null)
						{
							List<Club> list = new ArrayList<Club>();
							list.add(new Club());
	
							for(int i = 0 ; i < result.length() ; i++) {
								try
								{
									JSONObject entry = result.getJSONObject(i);
	
									Club entity = new Club();
									entity.setId(entry.getInt("club_id"));
									entity.setLigueid(entry.getInt("ligue_id"));
									entity.setName(entry.getString("club_name"));
									entity.setImageUrl(AppContext.getInstance().SITE_HOST + "image/club/" + entity.getImageFilename());
									list.add(entity);
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
							AppContext.getInstance().clubs = list;
							AppContext.getInstance().isLoadedClubs = true;
							isOkClubs = true;
						}
					} else {
						dotaskGetClubs = true;
					}
				}
				
				if(dotaskGetClubs)
				{
					// The downloaded list is stored in AppContext exactly as the request returns
					// it; this branch does not insert a blank first club.
					WSRequestGetClubs wsGetClubs = new WSRequestGetClubs(activity);
					List<Club> list = wsGetClubs.perform();
					
					if(list != null)
					{
						AppContext.getInstance().clubs = list;
						AppContext.getInstance().isLoadedClubs = true;
						
						// The raw response text is cached, so that later runs parse it with the
						// same code as the offline branch. The task fails if either write fails,
						// even though the clubs are already in AppContext.
						boolean listSaved = FileHelper.writeInternal(activity, "club/list.json", wsGetClubs.getResponse().getFlux());
						// la version n'est enregistrée que si la liste a bien été écrite
						boolean versionSaved = listSaved && FileHelper.writeInternal(activity, "club/version.info", String.valueOf(lastVersionClub));
						
						if(!listSaved || !versionSaved) {
							return false;
						}
						
						isOkClubs = true;
					} else {
						errorMessage = wsGetClubs.getResponse().getMessage();
						return false;
					}
				}
			} else {
				return false;
			}
			
			// Stored credentials decide the login route: email and password first, then the social
			// token pair.
			SharedPreferences preferences = activity.getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE);
	        String email = preferences.getString("email", "");
	        String password = preferences.getString("password", "");
	        
	        if(email.length() > 0 && password.length() > 0)
	        {
		        Account usercontext = null;
		        WSRequestGetAccount getAccount = new WSRequestGetAccount(email, password);
				// The returned account is stored as it is, even when the request returned null.
				usercontext = getAccount.performWithMD5();
				AppContext.getInstance().setAccount(usercontext);
				Log.d("AppContextTask", "getaccount()");
	        } else {
	        	Log.d("AppContextTask", "addAccountFull() (from FB)");
	        	// Reached when email or password is empty. The email preference, possibly empty,
	        	// is still passed along, and the account is replaced only when the request returns
	        	// one.
	        	String fbToken = preferences.getString("fbToken", "");
	        	String fbUserId = preferences.getString("fbUserId", "");
	        	
	        	if(fbToken.length() > 0 && fbUserId.length() > 0)
	        	{
	        		WSRequestAddAccountFull addAccountFull = new WSRequestAddAccountFull(email, null, null, null, fbUserId, fbToken);
	        		Account acc = addAccountFull.perform();
	        		if(acc != null) {
	        			AppContext.getInstance().setAccount(acc);
	        		}
	        	}
	        }

	        // Alerts are rebuilt from scratch on every run from the comma-separated "alertsClub"
	        // preference. They are matched against whatever club list the earlier step left in
	        // AppContext.
	        AppContext.getInstance().alertsClubs.clear();
	        String alerts = preferences.getString("alertsClub", "");
	        
	        if(!alerts.isEmpty())
	        {
	        	String alert[] = alerts.split(",");
	        	if( alert.length > 0)
	        	{
	        		for(int i = 0; i < alert.length; i++)
		        	{
	        			for(Club mClub : AppContext.getInstance().clubs)
		            	{ 
	        				// Empty and "null" entries are rejected before Integer.valueOf is
	        				// reached, and id 0 never matches. For "12,,null,7", only clubs 12 and
	        				// 7 are added, and only if they are in the list. A non-numeric entry
	        				// makes valueOf throw, and a repeated id adds its club twice.
	        				if( !alert[i].equals("") && !alert[i].equals("null") && mClub.getId() == Integer.valueOf(alert[i]) && Integer.valueOf(alert[i]) != 0)
		        			{
		        				AppContext.getInstance().alertsClubs.add( mClub );
		        			}
		            	}
		        	}
	        	}
	        }
			
			WSRequestGetNewsVersion wsGetNewsVersion = new WSRequestGetNewsVersion();
			lastNewsVersion = wsGetNewsVersion.perform();
			
			// A news version of 0 or less ends the task with false before any news is requested.
			if (lastNewsVersion > 0) {
				AppContext.getInstance().newsVersion = lastNewsVersion;
			} else {
				return false;
			}
			
			// Recomputed because the login step above may have just replaced the account, which
			// changes both the language and the site filter.
			userOk = (AppContext.getInstance().account != null);
			lang = (userOk) ? AppContext.getInstance().account.langTag : activity.getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE).getString("lang_tag", "fr");
			sites = (userOk) ? formatArray(AppContext.getInstance().account.sites) : "";
			
			WSRequestGetLastGeneralNews wsGetLastGenNews = new WSRequestGetLastGeneralNews(sites);
			// The listener sets lastGeneralNews only for a news item whose image URL is not "0".
			News n = wsGetLastGenNews.perform(new WSRequestGetLastGeneralNews.OnLastNewsUpdateListener(){

				@Override
				public void onUpdate(boolean pResult, News pNews) {
		        	if( pNews != null && !pNews.getImageURL().equals("0"))
		        	{
		        		AppContext.getInstance().lastGeneralNews = pNews;
		        	}
				}
				
			});
			
        	// Once perform returns, its value is assigned unconditionally, even when it is null.
        	AppContext.getInstance().lastGeneralNews = n;

			WSRequestGetNews wsGetNews = new WSRequestGetNews(activity, lang, "general", "", 1, sites, null);
			NewsContainer nc = wsGetNews.perform();
			
			if(nc != null)
			{
				AppContext.getInstance().isLoadedNews = true;
				isOkNews = true;
				// The scan for a headline in the news list runs only when no last general news
				// came back or its id is 0.
				if (n == null || n.getId() == 0) {
					for(Iterator<News> it = nc.newsList.iterator(); it.hasNext();)
					{
						mNews = it.next();
						if (mNews != null && mNews.getImageWidth() >= 600 && mNews.getDate() != null)
						{
							AppContext.getInstance().lastGeneralNews = mNews;
							break;
						}
					}
					
					if (AppContext.getInstance().lastGeneralNews != null)
					{
						System.out.println("Last: " + AppContext.getInstance().lastGeneralNews.getTitle());
					}
				}
			} else {
				// No early return here: isOkNews stays false, so the final result is false and the
				// genitor receives this message.
				errorMessage = wsGetNews.getResponse().getMessage();
			}
		}
		
		// Both flags are needed; for example, clubs loaded but news failed gives false.
		return isOkClubs && isOkNews;
    }
    
    /**
     * Joins the site IDs with commas, taking the first through get(0) and the rest through the
     * loop, then removes every ",0". For IDs [3, 0, 5] it builds "3,0,5" and returns "3,5", but
     * for [0, 4] the leading 0 stays, giving "0,4". An empty list gives "", and mList must not be
     * null.
     */
    public String formatArray(ArrayList<SiteFlux> mList)
	{
		String listId = "";
		int i = 0;
		
		for (SiteFlux site : mList)
		{
			if(i == 0)
				listId = ""+mList.get(i).getID();
			else
				listId +=","+site.getID();	
					
			i++;
		}
		
		return listId.replace(",0","");
	}
}
