package evvovo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.ui.SASAdView;

/**
 * One shared instance holds the current MoPub view, interstitial and listeners. Each failover
 * overwrites them, so only the latest one is tracked.
 */
public class EvvoVo
{
	private static EvvoVo instance = null;
	private MoPubView.BannerAdListener myBannerListener;
	private MoPubInterstitial.InterstitialAdListener myInterstitialListener;
	private MoPubInterstitial newAdInterstitial;
	private MoPubView newAdView;
	
	String LPM_AD_MANAGER_VERSION = "1.0";
	
	String LPM_MOPUB_BANNER_AD_UNIT_ID_SMARTPHONE = "YOUR_MOPUB_BANNER_AD_UNIT_ID_SMARTPHONE";
	String LPM_MOPUB_INTERSTITIAL_AD_UNIT_ID_SMARTPHONE = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_SMARTPHONE";
	String LPM_MOPUB_BANNER_AD_UNIT_ID_TABLETTE = "YOUR_MOPUB_BANNER_AD_UNIT_ID_TABLET";
	String LPM_MOPUB_INTERSTITIAL_AD_UNIT_ID_TABLETTE = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_TABLET";

	private EvvoVo()
	{
		// Singleton pattern, no code in constructor
	}
	
	public String getVersion()
	{
		return LPM_AD_MANAGER_VERSION;
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static EvvoVo getEvvoVo()
	{
		if (instance == null)
		{
			instance = new EvvoVo();
		}

		return instance;
	}

	
	/***
	 * Replaces a Smart AdServer ad with a MoPub ad
	 * @param adView : Smart AdServer element to replace
	 * @param myLayout : The layout where the ad will be displayed
	 */
	public void failoverFromSAStoMoPub(SASAdView adView, LinearLayout myLayout )
	{	
		// This is an exact class match, so subclasses of SASBannerView take the interstitial
		// branch.
		if(adView.getClass() == SASBannerView.class)
		{
			Log.d("EvvoVo", "Type of the Ad is BANNER");
			MyPassingRunnable myRunnable = new MyPassingRunnable(adView.getContext() , myLayout)
			{	
				@Override
				public void run()
				{
					newAdView = new MoPubView(myPassingContext);
					if (isTablet(myPassingContext))
					{
						newAdView.setAdUnitId(LPM_MOPUB_BANNER_AD_UNIT_ID_TABLETTE);
					}
					else
					{
						newAdView.setAdUnitId(LPM_MOPUB_BANNER_AD_UNIT_ID_SMARTPHONE);
					}
					getMyPassingLayout().removeAllViews(); //Clear previous SAS view
					getMyPassingLayout().addView(newAdView);
					newAdView.setBannerAdListener(myBannerListener);
					newAdView.loadAd();
				}
			};
	    	
			myBannerListener = new MoPubView.BannerAdListener()
			{
				
				@Override
				public void onBannerLoaded(MoPubView arg0)
				{
				}
				
				@Override
				public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1)
				{
				}
				
				@Override
				public void onBannerExpanded(MoPubView arg0)
				{
				}
				
				@Override
				public void onBannerCollapsed(MoPubView arg0)
				{
				}
				
				@Override
				public void onBannerClicked(MoPubView arg0)
				{					
				}
			};  
	    	
	    	// The MoPub view is built and added to the layout inside the runnable, which the SAS
	    	// view runs on the UI thread, once the listener it hands on is set.
	    	adView.executeOnUIThread(myRunnable);
	    	adView.reset();
		}
		//We assume the adView is an interstitial ad
		else
		{
			Log.d("EvvoVo", "Type of the Ad is INTERSTITIAL");
			MyPassingRunnable myRunnable = new MyPassingRunnable(adView.getContext() , myLayout)
			{	
				@Override
				public void run()
				{
					if (isTablet(myPassingContext))
					{
						// The SAS view's context must be an Activity, or this cast throws.
						newAdInterstitial = new MoPubInterstitial((Activity) getMyPassingContext(), LPM_MOPUB_INTERSTITIAL_AD_UNIT_ID_TABLETTE);
					}
					else
					{
						newAdInterstitial = new MoPubInterstitial((Activity) getMyPassingContext(), LPM_MOPUB_INTERSTITIAL_AD_UNIT_ID_SMARTPHONE);
					}
					
					newAdInterstitial.setInterstitialAdListener(myInterstitialListener);
					newAdInterstitial.load();
				}
			};
	    	
			myInterstitialListener = new MoPubInterstitial.InterstitialAdListener()
			{
				
				@Override
				public void onInterstitialShown(MoPubInterstitial mAd)
				{
					
				}
				
				@Override
				public void onInterstitialLoaded(MoPubInterstitial mAd)
				{
					// Shows the interstitial as soon as it loads and reports ready.
					if(mAd.isReady())
					{
						mAd.show();
					}
				}
				
				@Override
				public void onInterstitialFailed(MoPubInterstitial arg0, MoPubErrorCode arg1)
				{
					
				}
				
				@Override
				public void onInterstitialDismissed(MoPubInterstitial mAd)
				{
					
					
				}
				
				@Override
				public void onInterstitialClicked(MoPubInterstitial mAd)
				{
					
				}
			};
			
	    	// run once the listener it hands on is set
	    	adView.executeOnUIThread(myRunnable);
	    	adView.reset();
		}
	}
	
	/**
	 * In case we used failoverFromSAStoMoPub we have to destroy the MoPub
	 * banner and put back the old SAS view that will be reused
	 * @param adView : The SAS view to put back
	 * @param myLayout : The layout where the ad is displayed
	 */
	public void clearSecondaryBannerView(SASAdView adView, LinearLayout myLayout)
	{
		// This only acts after a banner failover has created a MoPub view. Clearing the field
		// makes a second call do nothing.
		if(newAdView != null)
		{
			newAdView.destroy();
			myLayout.removeView(newAdView);
			myLayout.addView(adView);
			newAdView = null;
		}
	}
	
	/**
	 * Check if it is a tablet
	 */
	public static boolean isTablet(Context context)
	{
        // Keeps only the screen size class. Large and xlarge screens count as tablets; small and
        // normal screens do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
