/*
 * Stores, per article, three entries keyed by prefix plus id. For example, article 42 uses
 * "liked_42", "like_42" and "dislike_42". The liked entry records the direction of the vote, and
 * the two others hold the counts.
 */
package fr.cyratro.footreader.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import fr.cyratro.footreader.model.LikeDislike;

/**
 * Votes de l'utilisateur, par article : le sens du vote et les compteurs renvoyés par le serveur.
 */
public class VotePref {

	private static final String PREFS_NAME = "voteprefs";
	private static final String KEY_LIKED = "liked_";
	private static final String KEY_LIKE = "like_";
	private static final String KEY_DISLIKE = "dislike_";

	private static SharedPreferences getPrefs(Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isVoted(Context c, int articleId) {
		// Checks only that the key exists, so a dislike (liked false) still counts as a vote.
		return getPrefs(c).contains(KEY_LIKED + articleId);
	}

	public static boolean hasLiked(Context c, int articleId) {
		return getPrefs(c).getBoolean(KEY_LIKED + articleId, false);
	}

	public static LikeDislike getVote(Context c, int articleId) {
		SharedPreferences pref = getPrefs(c);
		LikeDislike ld = new LikeDislike();
		// Missing counts read as 0.
		ld.setLike(pref.getInt(KEY_LIKE + articleId, 0));
		ld.setDislike(pref.getInt(KEY_DISLIKE + articleId, 0));
		return ld;
	}

	public static void addToVotes(Context c, int articleId, int likes, int dislikes, boolean liked) {
		// A single commit writes all three entries together.
		getPrefs(c).edit()
				.putBoolean(KEY_LIKED + articleId, liked)
				.putInt(KEY_LIKE + articleId, likes)
				.putInt(KEY_DISLIKE + articleId, dislikes)
				.commit();
	}

	// efface tous les votes (connexion, déconnexion, "vider le cache")
	public static void cleanVotes(Context c) {
		getPrefs(c).edit().clear().commit();
	}
}
