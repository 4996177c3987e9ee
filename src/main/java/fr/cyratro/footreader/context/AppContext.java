package fr.cyratro.footreader.context;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.activity.MainActivity;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.ws.task.AppContextTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton de l'application : clubs, compte connecté, clubs suivis en alerte, dernière news
 * générale et adresses des webServices. Rempli par AppContextTask.
 */
public class AppContext {

    private static AppContext instance = null;

    /**
     * Compte connecté (null si déconnecté)
     */
    public Account account = null;
    /**
     * Liste des clubs
     */
    public List<Club> clubs = new ArrayList<Club>();
    /**
     * Clubs pour lesquels les alertes push sont activées
     */
    public List<Club> alertsClubs = new ArrayList<Club>();
    /**
     * News à la une
     */
    public News lastGeneralNews = null;

    /**
     * Host du webService (se termine par /)
     */
    public String SITE_HOST = null;
    /**
     * Host du service de notifications push (se termine par /)
     */
    public String PUSH_HOST = null;

    /**
     * Cookie de session du webService
     */
    public String phpSessionId = null;
    public int newsVersion = 0;

    public boolean isLoadedClubs = false;
    public boolean isLoadedNews = false;

    /**
     * Tâche de chargement en cours
     */
    public AppContextTask appcontextTask = null;

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Les clubs et les news sont chargés
     */
    public boolean isReady() {
        return isLoadedClubs && isLoadedNews;
    }

    /**
     * Lance le chargement des clubs, du compte et des news ; l'activité est prévenue à la fin.
     *
     * @param activity l'activité principale, qui reçoit aussi le résultat
     */
    public void load(MainActivity activity) {
        SITE_HOST = activity.getString(R.string.site_host);
        PUSH_HOST = activity.getString(R.string.push_host);
        appcontextTask = new AppContextTask(activity, activity, true, true);
        appcontextTask.execute();
    }
}
