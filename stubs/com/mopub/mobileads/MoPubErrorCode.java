/*
 * Remplaçant factice de com.mopub.mobileads.MoPubErrorCode (SDK MoPub) : la seule erreur
 * que rendent les stand-ins, aucune publicité n'étant servie.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
