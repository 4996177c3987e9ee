package fr.cyratro.footreader.util;

import android.content.Context;

import fr.cyratro.footreader.R;

import java.util.Random;

public class VoteIconUtil {
	
	/**
	 * Must not exceed the length of either icon array, or indexing throws.
	 */
	private static final int TOTAL_SET_ICONS = 17;

	/**
	 * Return a random positive icon from the list of set positive vote icons.
	 * 
	 * @param c
	 *            Application context
	 * @return an int that represent the resource's id.
	 */
	public static int getRandomPositiveVoteIcons(Context c) {
		Random r = new Random();
		// Picks an index from 0 to 16.
		int idVote = r.nextInt(TOTAL_SET_ICONS);

		// getIdentifier returns 0 when no drawable has that name.
		String[] iconArray = c.getResources().getStringArray(R.array.array_positive_icon);

		String iconName = iconArray[idVote];
		return c.getResources().getIdentifier(iconName, "drawable", c.getPackageName());
	}
	
	/**
	 * Return a random negative icon from the list of set negative vote icons.
	 * 
	 * @param c
	 *            Application context
	 * @return an int that represent the resource's id.
	 */
	public static int getRandomNegativeVoteIcons(Context c) {
		Random r = new Random();
		int idVote = r.nextInt(TOTAL_SET_ICONS);
		
		// Index 2 is never returned for negative icons; the draw repeats until it differs.
		while(idVote == 2) {
			idVote = r.nextInt(TOTAL_SET_ICONS);
		}
		
		String[] iconArray = c.getResources().getStringArray(R.array.array_negative_icon);

		String iconName = iconArray[idVote];
		return c.getResources().getIdentifier(iconName, "drawable", c.getPackageName());
	}
	
	/**
	 * Return an icon from the list of set positive vote icons.
	 * 
	 * @param c
	 *            Application context
	 * @return an int that represent the resource's id.
	 */
	public static int getPositiveVoteIcons(Context c, int id) {	
		String[] iconArray = c.getResources().getStringArray(R.array.array_positive_icon);

		String iconName = iconArray[id];
		return c.getResources().getIdentifier(iconName, "drawable", c.getPackageName());
	}
	
	/**
	 * Return an icon from the list of set negative vote icons.
	 * 
	 * @param c
	 *            Application context
	 * @return an int that represent the resource's id.
	 */
	public static int getNegativeVoteIcons(Context c, int id) {	
		String[] iconArray = c.getResources().getStringArray(R.array.array_negative_icon);

		String iconName = iconArray[id];
		return c.getResources().getIdentifier(iconName, "drawable", c.getPackageName());
	}
}
