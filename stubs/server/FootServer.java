/*
 * Remplaçant du web service de l'app et de sa passerelle push (pas le vrai service).
 * Écrit d'après le code client : /WS?method=... (enveloppe {"equipefootws":{info,result}}),
 * la passerelle push sous /V1/MER/AND/fr.cyratro.footreader/, et les images sous /image/.
 * Toujours HTTP 200, JSON en UTF-8 sans BOM, cookie PHPSESSID en premier.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import server.FootState.Account;
import server.FootState.Club;
import server.FootState.Comment;
import server.FootState.News;
import server.FootState.Site;

public class FootServer {

	public static final String PUSH_PATH = "/V1/MER/AND/fr.cyratro.footreader/";
	public static final String MODERATION = "Votre commentaire sera publié dans les plus brefs délais après modération";
	private static final int PAGE_SIZE = 10;
	/** Le flux général (onglet "Mercato") */
	private static final String NAME_GENERAL = "39";

	// Codes d'erreur de l'enveloppe (20 = identifiants, lu par EFWSResponse.getMessage)
	private static final int CODE_SERVICE = 1;
	private static final int CODE_PARAMS = 10;
	private static final int CODE_CREDENTIALS = 20;
	private static final int CODE_AUTH = 21;
	private static final int CODE_EMAIL_USED = 22;
	private static final int CODE_UNKNOWN = 23;

	private final HttpServer server;
	private final FootState state = new FootState();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	private FootServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/WS", this::handleWS);
		server.createContext(PUSH_PATH, this::handlePush);
		server.createContext("/image/", this::handleImage);
		server.createContext("/fr/article/", this::handleArticle);
	}

	/** Démarre le serveur sur 127.0.0.1 ; port 0 = un port libre */
	public static FootServer start(int port) throws IOException {
		FootServer s = new FootServer(port);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** L'état en mémoire, pour les vérifications des tests */
	public FootState getState() {
		return state;
	}

	public static void main(String[] args) throws IOException {
		FootServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
		System.out.println("FootServer : http://127.0.0.1:" + s.getPort() + "/");
	}

	// ---------------------------------------------------------------- web service

	private void handleWS(HttpExchange ex) throws IOException {
		Map<String, String> p = query(ex);
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		if ("POST".equals(ex.getRequestMethod())) {
			Multipart m = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body(ex));
			for (Map.Entry<String, String> f : m.fields.entrySet())
				p.put(f.getKey(), f.getValue().length() > 0 ? f.getValue() : null);
			files = m.files;
		}
		JSONObject answer;
		try {
			answer = call(p.get("method"), p, files, ex);
		} catch (Exception e) {
			e.printStackTrace();
			answer = fail(CODE_SERVICE, "Le service est indisponible.");
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie == null || !cookie.contains("PHPSESSID="))
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
		send(ex, answer.toString());
	}

	private JSONObject call(String method, Map<String, String> p, Map<String, byte[]> files, HttpExchange ex) throws Exception {
		String base = base(ex);
		if (method == null)
			method = "";
		switch (method) {
		case "getClubVersion":
			return ok(new JSONArray().put(new JSONObject().put("version", state.clubVersion)), 1);
		case "getNewsVersion":
			return ok(new JSONArray().put(new JSONObject().put("version", state.newsVersion)), 1);
		case "getClubs": {
			JSONArray list = new JSONArray();
			for (Club c : state.clubs.values())
				list.put(new JSONObject().put("club_id", c.id).put("club_name", c.name)
						.put("ligue_id", c.ligueId).put("ligue_name", c.ligueName));
			return ok(list, list.length());
		}
		case "getSites": {
			JSONArray list = new JSONArray();
			for (Site s : state.sites.values())
				list.put(new JSONObject().put("site_id", s.id).put("site_name", s.name));
			return ok(new JSONArray().put(list), list.length());
		}
		case "getNews":
			return getNews(p, base);
		case "getLastGeneralNews": {
			for (News n : filter(null, p.get("sites"), null))
				if (n.imageW >= 600)
					return ok(new JSONArray().put(new JSONObject().put("art_id", n.id).put("art_title", n.title)
							.put("art_desc", n.desc).put("art_date_publish", date(n.date))
							.put("art_image", base + "image/article/" + n.id + ".png")
							.put("art_image_w", n.imageW).put("art_image_h", n.imageH)), 1);
			return ok(new JSONArray(), 0);
		}
		case "getArticleComments":
			return getArticleComments(Integer.parseInt(p.get("articleID")));
		case "addComment": {
			Account a = state.accountByAuth(p.get("auth"));
			if (a == null)
				return failAuth();
			News n = state.news.get(Integer.parseInt(p.get("articleID")));
			if (n == null)
				return fail(CODE_UNKNOWN, "Cet article n'existe pas.");
			if (p.get("text") == null)
				return fail(CODE_PARAMS, "Votre commentaire est vide.");
			int parentID = 0;
			if (p.get("parentID") != null) {
				Comment parent = state.comment(Integer.parseInt(p.get("parentID")));
				if (parent == null || parent.newsId != n.id)
					return fail(CODE_UNKNOWN, "Ce commentaire n'existe pas.");
				parentID = (parent.parentId != 0) ? parent.parentId : parent.id;
			}
			Comment c = state.addComment(n.id, parentID, a.id, p.get("text"));
			c.origin = (p.get("origin") != null) ? p.get("origin") : "";
			c.ip = ex.getRemoteAddress().getAddress().getHostAddress();
			return ok(new JSONObject().put("isAddCommentSucceed", true).put("message", MODERATION), 1);
		}
		case "likeArticle":
		case "dislikeArticle": {
			News n = state.news.get(Integer.parseInt(p.get("articleID")));
			if (n == null)
				return fail(CODE_UNKNOWN, "Cet article n'existe pas.");
			String voter;
			if (p.get("auth") != null) {
				Account a = state.accountByAuth(p.get("auth"));
				if (a == null)
					return failAuth();
				voter = "acc:" + a.id;
			} else {
				voter = "ip:" + ((p.get("userIdentifier") != null) ? p.get("userIdentifier")
						: ex.getRemoteAddress().getAddress().getHostAddress());
			}
			state.vote(n, voter, method.equals("likeArticle") ? 1 : -1);
			return ok(new JSONObject().put("art_like_count", n.likes).put("art_dislike_count", n.dislikes), 1);
		}
		case "reportComment": {
			Comment c = state.comment(Integer.parseInt(p.get("commentID")));
			if (c == null)
				return fail(CODE_UNKNOWN, "Ce commentaire n'existe pas.");
			c.reports++;
			state.reports.add(c.id);
			return ok(new JSONObject().put("isReportCommentSucceed", true), 1);
		}
		case "getAccount": {
			Account a = state.account(p.get("email"));
			if (a == null)
				return fail(CODE_CREDENTIALS, "Aucun compte n'existe avec cette adresse e-mail.");
			if (a.password == null || !a.password.equalsIgnoreCase(p.get("password") != null ? p.get("password") : ""))
				return fail(CODE_CREDENTIALS, "Mot de passe incorrect.");
			state.login(a);
			return ok(account(a), 1);
		}
		case "addAccountFull":
			return addAccountFull(p, files);
		case "updateAccount": {
			Account a = state.accountByAuth(p.get("auth"));
			if (a == null)
				return failAuth();
			String email = p.get("email");
			if (email != null && state.account(email) != null && state.account(email) != a)
				return fail(CODE_EMAIL_USED, "Cette adresse e-mail est déjà utilisée.");
			if (email != null)
				a.email = email;
			if (p.containsKey("pseudo"))
				a.pseudo = p.get("pseudo") != null ? p.get("pseudo") : "";
			if (p.get("password") != null)
				a.password = p.get("password").toLowerCase(Locale.ROOT);
			savePhoto(a, files.get("photo"));
			return ok(account(a), 1);
		}
		case "resetUserPassword": {
			Account a = state.account(p.get("email"));
			if (a == null)
				return fail(CODE_UNKNOWN, "Aucun compte n'existe avec cette adresse e-mail.");
			state.passwordResets.add(a.email);
			return ok(new JSONObject().put("message", "Un e-mail vous a été envoyé."), 1);
		}
		case "deleteAccount": {
			Account a = state.accountByAuth(p.get("auth"));
			if (a == null)
				return failAuth();
			state.accounts.remove(a.id);
			return ok(null, 0);
		}
		case "updateUserClub":
		case "updateUserSites": {
			Account a = (p.get("id") != null) ? state.accounts.get(Integer.parseInt(p.get("id"))) : null;
			if (a == null)
				return fail(CODE_UNKNOWN, "Ce compte n'existe pas.");
			if (method.equals("updateUserClub")) {
				a.clubs = FootState.ids(p.get("club"));
				a.clubs.retainAll(state.clubs.keySet());
				if (p.get("lang") != null)
					a.lang = p.get("lang");
			} else {
				a.sites = FootState.ids(p.get("sites"));
				a.sites.retainAll(state.sites.keySet());
			}
			return ok(null, 0);
		}
		default:
			return fail(CODE_SERVICE, "Méthode inconnue.");
		}
	}

	private JSONObject getNews(Map<String, String> p, String base) throws Exception {
		String name = p.get("name");
		Integer club = ("club".equals(p.get("section")) && name != null && !name.equals(NAME_GENERAL))
				? Integer.valueOf(name) : null;
		List<News> list = filter(club, p.get("sites"), p.get("top"));
		int page = (p.get("page") != null) ? Integer.parseInt(p.get("page")) : 1;
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < page * PAGE_SIZE; i++) {
			News n = list.get(i);
			JSONObject j = news(n, base).put("art_desc", n.desc)
					.put("art_like_count", n.likes).put("art_dislike_count", n.dislikes);
			j.put("art_image_w", n.imageW > 0 ? n.imageW : JSONObject.NULL);
			j.put("art_image_h", n.imageW > 0 ? n.imageH : JSONObject.NULL);
			JSONArray similar = new JSONArray();
			for (News s : n.similar)
				similar.put(news(s, base));
			items.put(j.put("similar", similar));
		}
		JSONObject info = new JSONObject().put("version", state.newsVersion).put("count", items.length())
				.put("total", list.size()).put("pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return ok(new JSONArray().put(info).put(items), items.length());
	}

	/** Articles du club (ou tous si null), des sites demandés (ou tous), du plus récent ou par votes */
	private List<News> filter(Integer club, String sites, final String top) {
		List<Integer> siteIds = FootState.ids(sites);
		List<News> list = new ArrayList<News>();
		for (News n : state.news.values())
			if ((club == null || n.clubs.contains(club)) && (siteIds.isEmpty() || siteIds.contains(n.site.id)))
				list.add(n);
		list.sort((a, b) -> {
			if ("likes".equals(top) && a.likes != b.likes)
				return b.likes - a.likes;
			if ("dislikes".equals(top) && a.dislikes != b.dislikes)
				return b.dislikes - a.dislikes;
			return b.date.compareTo(a.date);
		});
		return list;
	}

	private JSONObject news(News n, String base) throws Exception {
		return new JSONObject().put("art_id", n.id).put("art_title", n.title)
				.put("art_link", n.link != null ? n.link : base + "fr/article/" + n.id).put("site_name", n.site.name)
				.put("art_date_publish", date(n.date))
				.put("art_image", n.imageW > 0 ? base + "image/article/" + n.id + ".png" : JSONObject.NULL);
	}

	private JSONObject getArticleComments(int articleID) throws Exception {
		JSONArray list = new JSONArray();
		int count = 0;
		// Les plus récents d'abord, les réponses dans l'ordre
		for (int i = state.comments.size() - 1; i >= 0; i--) {
			Comment c = state.comments.get(i);
			if (c.newsId != articleID || c.parentId != 0 || !c.visible)
				continue;
			JSONArray childs = new JSONArray();
			for (Comment r : state.comments)
				if (r.parentId == c.id && r.visible)
					childs.put(comment(r));
			list.put(comment(c).put("childs", childs));
			count += 1 + childs.length();
		}
		return ok(list, count);
	}

	private JSONObject comment(Comment c) throws Exception {
		Account a = state.accounts.get(c.accountId);
		return new JSONObject().put("acc_pseudo", a != null ? a.pseudo : "").put("acc_photo", a != null ? a.photo : "")
				.put("acc_comment_nb", state.commentCount(c.accountId)).put("com_acc_id", c.accountId)
				.put("com_id", c.id).put("com_parent_id", c.parentId).put("com_art_id", c.newsId)
				.put("com_text", c.text).put("com_date", date(c.date)).put("com_visible", c.visible)
				.put("com_ip", c.ip).put("com_moderation_status", "approved").put("com_moderation_text", "")
				.put("com_moderation_date", "").put("com_origin", c.origin).put("com_report_nb", c.reports);
	}

	/** Inscription par e-mail, ou connexion / inscription par Facebook (socialID + socialToken) */
	private JSONObject addAccountFull(Map<String, String> p, Map<String, byte[]> files) throws Exception {
		String email = p.get("email");
		Account a;
		if (p.get("socialID") != null) {
			a = state.accountByFacebook(p.get("socialID"));
			if (a == null)
				a = state.account(email);
			if (a == null)
				a = state.addAccount(email);
			a.facebook = p.get("socialID");
			a.fbToken = p.get("socialToken") != null ? p.get("socialToken") : "";
			if (a.pseudo.length() == 0 && p.get("pseudo") != null)
				a.pseudo = p.get("pseudo");
		} else {
			if (email == null || p.get("password") == null)
				return fail(CODE_PARAMS, "Veuillez saisir une adresse e-mail et un mot de passe.");
			if (state.account(email) != null)
				return fail(CODE_EMAIL_USED, "Cette adresse e-mail est déjà utilisée.");
			a = state.addAccount(email);
			a.password = p.get("password").toLowerCase(Locale.ROOT);
			if (p.get("pseudo") != null)
				a.pseudo = p.get("pseudo");
		}
		savePhoto(a, files.get("photo"));
		state.login(a);
		return ok(account(a), 1);
	}

	private void savePhoto(Account a, byte[] photo) {
		if (photo == null)
			return;
		String name = "acc" + a.id + "_" + (state.photos.size() + 1) + ".jpg";
		state.photos.put(name, photo);
		a.photo = "image/photo/" + name;
	}

	private JSONObject account(Account a) throws Exception {
		return new JSONObject().put("id", a.id).put("lang_id", 1).put("lang", a.lang).put("lang_name", "Français")
				.put("email", a.email).put("pseudo", a.pseudo).put("photo", a.photo)
				.put("authkey", a.authKey).put("authexp", a.authExp)
				.put("sites", FootState.join(a.sites)).put("club", FootState.join(a.clubs))
				.put("facebook", a.facebook).put("comment_nb", state.commentCount(a.id));
	}

	private static JSONObject ok(Object result, int count) throws Exception {
		JSONObject info = new JSONObject().put("success", 1).put("count", count).put("code", 0).put("message", "OK");
		return new JSONObject().put("equipefootws", new JSONObject().put("info", info)
				.put("result", result != null ? result : JSONObject.NULL));
	}

	private static JSONObject fail(int code, String message) {
		try {
			JSONObject info = new JSONObject().put("success", 0).put("code", code).put("message", message);
			return new JSONObject().put("equipefootws", new JSONObject().put("info", info).put("result", JSONObject.NULL));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject failAuth() {
		return fail(CODE_AUTH, "Votre session a expiré, veuillez vous reconnecter.");
	}

	/** "0" = pas de date */
	private static String date(Date d) {
		return d == null ? "0" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(d);
	}

	// ---------------------------------------------------------------- passerelle push

	private void handlePush(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().substring(PUSH_PATH.length()).split("/");
		String verb = ex.getRequestMethod();
		JSONObject answer = new JSONObject();
		try {
			if (verb.equals("GET") && path[0].equals("lists")) {
				answer.put("code", 200).put("list", !state.clubs.isEmpty());
			} else if (verb.equals("GET") && path[0].equals("subscriptions") && path.length == 2) {
				JSONArray groups = new JSONArray();
				for (Integer id : state.subscriptions(path[1])) {
					Club c = state.clubs.get(id);
					groups.put(new JSONObject().put("id_group", c.id).put("id_object", c.id).put("id_sport", 1)
							.put("caption", c.name).put("media_url", base(ex) + "image/club/club_" + c.id + ".png")
							.put("type", "club").put("id_infog", false));
				}
				answer.put("code", 200).put("subscriptions", new JSONObject().put("groups", groups));
			} else if (verb.equals("POST") && path[0].equals("subscriptions") && path.length == 1) {
				Map<String, String> f = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body(ex)).fields;
				Integer group = (f.get("group") != null) ? Integer.valueOf(f.get("group")) : null;
				if (f.get("token") == null || f.get("token").length() == 0 || !state.clubs.containsKey(group))
					answer.put("code", 400).put("msg", "Paramètres invalides");
				else if (state.subscriptions(f.get("token")).add(group))
					answer.put("code", 200).put("msg", "Abonnement enregistré");
				else
					answer.put("code", 200).put("msg", "Déjà abonné");
			} else if (verb.equals("DELETE") && path[0].equals("subscriptions") && path.length == 6) {
				Set<Integer> s = state.subscriptions(path[1]);
				if (s.remove(Integer.valueOf(path[3])))
					answer.put("code", 200).put("msg", "Abonnement supprimé");
				else
					answer.put("code", 404).put("msg", "Abonnement introuvable");
			} else {
				answer.put("code", 404).put("msg", "Ressource inconnue");
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = new JSONObject();
			try {
				answer.put("code", 500).put("msg", "Erreur du service");
			} catch (Exception ignored) {
			}
		}
		send(ex, answer.toString());
	}

	// ---------------------------------------------------------------- images et pages

	private void handleImage(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String file = path.substring(path.lastIndexOf('/') + 1);
		byte[] data = null;
		String type = "image/png";
		try {
			if (path.startsWith("/image/photo/")) {
				data = state.photos.get(file);
				type = "image/jpeg";
			} else if (images.containsKey(path)) {
				data = images.get(path);
			} else if (path.startsWith("/image/club/club_") && file.endsWith(".png")) {
				int id = Integer.parseInt(file.substring(5, file.length() - 4));
				if (state.clubs.containsKey(id))
					data = Png.clubLogo(id);
			} else if (path.startsWith("/image/article/") && file.endsWith(".png")) {
				News n = findNews(Integer.parseInt(file.substring(0, file.length() - 4)));
				if (n != null && n.imageW > 0)
					data = Png.article(n.id, n.imageW, n.imageH);
			}
		} catch (NumberFormatException e) {
			data = null;
		}
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		if (!path.startsWith("/image/photo/"))
			images.put(path, data);
		send(ex, type, data);
	}

	/** Article principal ou "autre source" */
	private News findNews(int id) {
		if (state.news.containsKey(id))
			return state.news.get(id);
		for (News n : state.news.values())
			for (News s : n.similar)
				if (s.id == id)
					return s;
		return null;
	}

	/** Page de l'article (art_link) */
	private void handleArticle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		News n = null;
		try {
			n = findNews(Integer.parseInt(path.substring("/fr/article/".length()).replaceAll("\\D.*$", "")));
		} catch (NumberFormatException ignored) {
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>FootReader</title></head><body>"
				+ (n != null ? "<h1>" + n.title + "</h1><p>" + n.site.name + " - " + date(n.date) + "</p>"
						+ (n.desc != null ? "<p>" + n.desc + "</p>" : "") : "<p>Article introuvable</p>")
				+ "</body></html>";
		send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- outils HTTP

	/** Adresse de ce serveur telle que le client l'a appelée, terminée par '/' */
	private String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
	}

	/** Paramètres de la requête (UTF-8) ; une valeur vide compte comme absente */
	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, StandardCharsets.UTF_8);
				String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "";
				p.put(key, value.length() > 0 ? value : null);
			}
		return p;
	}

	private static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int r; (r = in.read(buf)) > 0; )
			out.write(buf, 0, r);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String json) throws IOException {
		send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
