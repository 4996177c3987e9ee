/*
 * Remplaçant du web service de l'app et de sa passerelle push (pas le vrai service) :
 * l'état en mémoire, chargé depuis les fichiers de /server/data/ au démarrage.
 * Les tests peuvent lire et modifier cet état (FootServer.getState()).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootState {

	/** Durée de validité d'une clé d'authentification, en secondes */
	public static final long AUTH_DURATION = 3600;

	public static class Club {
		public int id;
		public String name;
		public int ligueId;
		public String ligueName;
	}

	public static class Site {
		public int id;
		public String name;
	}

	public static class News {
		public int id;
		public Site site;
		public Date date;
		/** Lien de l'article ; null = sa page sur ce serveur (fr/article/<id>) */
		public String link;
		public String title;
		public String desc;
		/** 0 = pas d'image */
		public int imageW, imageH;
		public List<Integer> clubs = new ArrayList<Integer>();
		public int likes, dislikes;
		/** Votant ("acc:<id>" ou "ip:<adresse>") -> 1 (like) ou -1 (dislike) */
		public Map<String, Integer> votes = new HashMap<String, Integer>();
		public List<News> similar = new ArrayList<News>();
	}

	public static class Account {
		public int id;
		public String email = "";
		/** md5 hexadécimal du mot de passe, null pour un compte Facebook */
		public String password;
		public String pseudo = "";
		/** Chemin relatif de la photo ("image/photo/...") ou "" */
		public String photo = "";
		public String facebook = "";
		public String fbToken = "";
		public String lang = "fr";
		public String authKey = "";
		/** Expiration de authKey en secondes depuis l'epoch */
		public long authExp;
		public List<Integer> clubs = new ArrayList<Integer>();
		public List<Integer> sites = new ArrayList<Integer>();
	}

	public static class Comment {
		public int id, newsId, parentId, accountId;
		public String text, origin = "", ip = "";
		public Date date;
		/** Les commentaires ajoutés attendent la modération (visible = false) */
		public boolean visible;
		public int reports;
	}

	public int clubVersion;
	public int newsVersion;
	public final Map<Integer, String> ligues = new LinkedHashMap<Integer, String>();
	public final Map<Integer, Club> clubs = new LinkedHashMap<Integer, Club>();
	public final Map<Integer, Site> sites = new LinkedHashMap<Integer, Site>();
	public final Map<Integer, News> news = new LinkedHashMap<Integer, News>();
	public final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	public final List<Comment> comments = new ArrayList<Comment>();
	/** Ids des commentaires signalés, un par signalement */
	public final List<Integer> reports = new ArrayList<Integer>();
	/** E-mails qui ont demandé un nouveau mot de passe */
	public final List<String> passwordResets = new ArrayList<String>();
	/** Abonnements push : jeton de l'appareil -> ids des clubs */
	public final Map<String, Set<Integer>> subscriptions = new LinkedHashMap<String, Set<Integer>>();
	/** Photos envoyées : nom de fichier -> octets */
	public final Map<String, byte[]> photos = new HashMap<String, byte[]>();

	private int nextAccountId = 1;
	private int nextCommentId = 1;

	public FootState() {
		try {
			load();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void load() throws Exception {
		JSONObject jclubs = read("clubs.json");
		clubVersion = jclubs.getInt("version");
		JSONObject jligues = jclubs.getJSONObject("ligues");
		JSONArray jlist = jclubs.getJSONArray("clubs");
		for (int i = 0; i < jlist.length(); i++) {
			JSONArray c = jlist.getJSONArray(i);
			Club club = new Club();
			club.id = c.getInt(0);
			club.name = c.getString(1);
			club.ligueId = c.getInt(2);
			club.ligueName = jligues.getString(String.valueOf(club.ligueId));
			ligues.put(club.ligueId, club.ligueName);
			clubs.put(club.id, club);
		}

		jlist = read("sites.json").getJSONArray("sites");
		for (int i = 0; i < jlist.length(); i++) {
			Site site = new Site();
			site.id = jlist.getJSONArray(i).getInt(0);
			site.name = jlist.getJSONArray(i).getString(1);
			sites.put(site.id, site);
		}

		// Les dates sont relatives au démarrage
		long now = System.currentTimeMillis();
		JSONObject jnews = read("news.json");
		newsVersion = jnews.getInt("version");
		jlist = jnews.getJSONArray("news");
		for (int i = 0; i < jlist.length(); i++) {
			JSONObject j = jlist.getJSONObject(i);
			News n = buildNews(j, now);
			n.desc = j.getString("desc");
			JSONArray jc = j.getJSONArray("clubs");
			for (int k = 0; k < jc.length(); k++)
				n.clubs.add(jc.getInt(k));
			n.likes = j.getInt("likes");
			n.dislikes = j.getInt("dislikes");
			JSONArray js = j.getJSONArray("similar");
			for (int k = 0; k < js.length(); k++) {
				News s = buildNews(js.getJSONObject(k), now);
				if (js.getJSONObject(k).has("img")) {
					s.imageW = 300;
					s.imageH = 200;
				}
				n.similar.add(s);
			}
			news.put(n.id, n);
		}

		JSONObject jacc = read("accounts.json");
		jlist = jacc.getJSONArray("accounts");
		for (int i = 0; i < jlist.length(); i++) {
			JSONObject j = jlist.getJSONObject(i);
			Account a = new Account();
			a.id = j.getInt("id");
			a.email = j.getString("email");
			a.password = j.getString("password");
			a.pseudo = j.getString("pseudo");
			a.clubs = ids(j.getString("club"));
			a.sites = ids(j.getString("sites"));
			accounts.put(a.id, a);
			nextAccountId = Math.max(nextAccountId, a.id + 1);
		}
		jlist = jacc.getJSONArray("comments");
		for (int i = 0; i < jlist.length(); i++) {
			JSONArray j = jlist.getJSONArray(i);
			Comment c = new Comment();
			c.id = j.getInt(0);
			c.newsId = j.getInt(1);
			c.parentId = j.getInt(2);
			c.accountId = j.getInt(3);
			c.date = new Date(now - j.getLong(4) * 60000);
			c.text = j.getString(5);
			c.origin = "ANDROID";
			c.visible = true;
			comments.add(c);
			nextCommentId = Math.max(nextCommentId, c.id + 1);
		}
	}

	private News buildNews(JSONObject j, long now) throws Exception {
		News n = new News();
		n.id = j.getInt("id");
		n.site = sites.get(j.getInt("site"));
		n.date = new Date(now - j.getLong("min") * 60000);
		n.title = j.getString("title");
		JSONArray img = j.optJSONArray("img");
		if (img != null) {
			n.imageW = img.getInt(0);
			n.imageH = img.getInt(1);
		}
		return n;
	}

	private static JSONObject read(String name) throws Exception {
		InputStream in = FootState.class.getResourceAsStream("/server/data/" + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int r; (r = in.read(buf)) > 0; )
			out.write(buf, 0, r);
		in.close();
		return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
	}

	/** "12,5" ou ",12,5" -> [12, 5] ; les vides et les 0 sont ignorés */
	public static List<Integer> ids(String list) {
		List<Integer> ids = new ArrayList<Integer>();
		if (list != null)
			for (String s : list.split(","))
				if (s.trim().length() > 0 && Integer.parseInt(s.trim()) != 0)
					ids.add(Integer.parseInt(s.trim()));
		return ids;
	}

	public static String join(List<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : ids)
			sb.append(sb.length() > 0 ? "," : "").append(id);
		return sb.toString();
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Compte par e-mail (sans tenir compte de la casse), ou null */
	public Account account(String email) {
		for (Account a : accounts.values())
			if (email != null && email.length() > 0 && a.email.equalsIgnoreCase(email))
				return a;
		return null;
	}

	public Account accountByFacebook(String socialID) {
		for (Account a : accounts.values())
			if (a.facebook.equals(socialID))
				return a;
		return null;
	}

	/** Compte dont la clé est valide et non expirée, ou null */
	public Account accountByAuth(String auth) {
		for (Account a : accounts.values())
			if (auth != null && auth.length() > 0 && a.authKey.equals(auth) && a.authExp > now())
				return a;
		return null;
	}

	public Account addAccount(String email) {
		Account a = new Account();
		a.id = nextAccountId++;
		a.email = (email != null) ? email : "";
		accounts.put(a.id, a);
		return a;
	}

	/** Clé valable AUTH_DURATION secondes ; une clé encore valide est gardée et prolongée */
	public void login(Account a) {
		if (a.authExp <= now() || a.authKey.length() == 0)
			a.authKey = UUID.randomUUID().toString().replace("-", "");
		a.authExp = now() + AUTH_DURATION;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public Comment addComment(int newsId, int parentId, int accountId, String text) {
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.newsId = newsId;
		c.parentId = parentId;
		c.accountId = accountId;
		c.text = text;
		c.date = new Date();
		comments.add(c);
		return c;
	}

	public Comment comment(int id) {
		for (Comment c : comments)
			if (c.id == id)
				return c;
		return null;
	}

	public int commentCount(int accountId) {
		int nb = 0;
		for (Comment c : comments)
			if (c.accountId == accountId)
				nb++;
		return nb;
	}

	/** Vote 1 (like) ou -1 (dislike) ; un même votant ne compte qu'une fois par article */
	public void vote(News n, String voter, int value) {
		Integer old = n.votes.put(voter, value);
		if (old != null && old == value)
			return;
		if (old != null) {
			if (old == 1) n.likes--; else n.dislikes--;
		}
		if (value == 1) n.likes++; else n.dislikes++;
	}

	public Set<Integer> subscriptions(String token) {
		Set<Integer> s = subscriptions.get(token);
		if (s == null) {
			s = new LinkedHashSet<Integer>();
			subscriptions.put(token, s);
		}
		return s;
	}
}
