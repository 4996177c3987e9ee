/*
 * Turns like and dislike counts into a truncated percentage for one side, or 0 when there are no
 * votes.
 */
package fr.cyratro.footreader.util;

public class LikeDislikeUtil {
	
	public static int getPercentage(boolean like, int likes, int dislikes) {
		int res = 0;
		double total = likes + dislikes;
		if (total == 0) {
			res = 0;
		} else {
			double percentage;
			if (like) {
				percentage = likes * 100.0 / total;
			} else {
				percentage = dislikes * 100.0 / total;
			}
			// Truncation means 2 likes and 1 dislike give 66 and 33.
			res = (int) percentage;
		}
		return res;
	}

}
