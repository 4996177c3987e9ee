/*
 * Groups the app's fixed values: its title and store link, user-facing French messages, a contact
 * email, analytics and ad identifiers, and the push project number.
 */
package fr.cyratro.footreader.util;

public class C {
	
	public static final String DEV_URL = "http://www.devstudio.example";
	public static final String APP_TITLE = "Mercato";
	/**
	 * Uses the market scheme, which Android passes to the store app rather than to a browser.
	 */
	public static final String APP_URL = "market://details?id=fr.cyratro.footreader";
	public static final String LOGIN_FAIL = "Tentez de vous reconnecter";
	/**
	 * Used as a prefix, so the article address goes right after the equals sign.
	 */
	public static final String URL_READABILITY = "http://www.readability.com/m?url=";
    public static final String DELETE_CONFIRMATION_MESSAGE = "Etes-vous sur de vouloir supprimer votre compte?";
    // Contact mail
    public static final String CONTACT_EMAIL = "contact@mobileteam.example";
	
	// XITI
	public static final int SITE_ID = 0; // YOUR_XITI_SITE_ID
	public static final int FORMAT_ID = 0; // YOUR_AD_FORMAT_ID
	
	/* AD CONSTANT */
	public static final String AD_BASEURL = "ww84.smartadserver.com";
	public static final String PAGE_ID = "YOUR_PAGE_ID";
	public static final String IDSAS = "YOUR_IDSAS";
	
	//GCM
	public static final String PUSH_PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
	
}
