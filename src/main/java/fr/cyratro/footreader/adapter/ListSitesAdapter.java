/*
 * Shows news sites as rows with a check icon and lets a tap on the row or the icon add or remove
 * that site in the shared account's site list. Favorite status is judged against the AppContext
 * account.sites list, passed to each site's isFavorite. After each local edit the full site list,
 * formatted by StringUtils.formatArray, is sent with the account ID through a
 * WSTaskUpdateUserSites. This adapter receives that task's callbacks and refreshes only on
 * success.
 */
package fr.cyratro.footreader.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.SiteFlux;
import fr.cyratro.footreader.util.StringUtils;
import fr.cyratro.footreader.ws.task.WSTaskUpdateUserSites;
import fr.cyratro.footreader.ws.task.WSTaskUpdateUserSitesGenitor;

import java.util.ArrayList;
import java.util.List;

public class ListSitesAdapter extends BaseAdapter implements WSTaskUpdateUserSitesGenitor {

	/**
	 * Holds the caller's list by reference; setList swaps it without notifying the view.
	 */
	private List<SiteFlux> mList = new ArrayList<SiteFlux>();
	private LayoutInflater mInflater;
	private Activity mActivity;
	Typeface robotoLightFont;


	public ListSitesAdapter(Activity activity, List<SiteFlux> listSites) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mList = listSites;
		robotoLightFont = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Roboto-Light.ttf");
	}

    public void setList(List<SiteFlux> listSites){
        mList = listSites;
    }

    public List<SiteFlux> getList(){
        return mList;
    }

	public int getCount() {
		return mList.size();
	}

	public SiteFlux getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Ids are positions, so they shift whenever the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on each call and convertView is not used, so listeners always
		// match this position.
		View view = mInflater.inflate(R.layout.line_site, null);

		TextView mNewsTitle = (TextView) view.findViewById(R.id.lblNewsTitle);
		ImageView mImageFav = (ImageView) view.findViewById(R.id.img_check_site);
        mNewsTitle.setTypeface(robotoLightFont);
        mNewsTitle.setText(getItem(position).getName());


		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Membership is read from account.sites at tap time, so it reflects edits made by
                // earlier taps; a new site goes to the front, an existing one is removed by
                // equality.
                if (!mList.get(position).isFavorite(AppContext.getInstance().account.sites)) {
                    AppContext.getInstance().account.sites.add(0, mList.get(position));
                } else {
                    AppContext.getInstance().account.sites.remove(mList.get(position));
                }
                // The list sent is the one after the edit above, so the server receives the newly
                // added site first.
                WSTaskUpdateUserSites wsTaskUpdateUserSites = new WSTaskUpdateUserSites(ListSitesAdapter.this, mActivity, AppContext.getInstance().account.ID, StringUtils.formatArray(AppContext.getInstance().account.sites) );
                wsTaskUpdateUserSites.execute();
			}
		});

        mImageFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mList.get(position).isFavorite(AppContext.getInstance().account.sites)) {
                    AppContext.getInstance().account.sites.add(0, mList.get(position));
                } else {
                    AppContext.getInstance().account.sites.remove(mList.get(position));
                }
                WSTaskUpdateUserSites wsTaskUpdateUserSites = new WSTaskUpdateUserSites(ListSitesAdapter.this, mActivity, AppContext.getInstance().account.ID, StringUtils.formatArray(AppContext.getInstance().account.sites) );
                wsTaskUpdateUserSites.execute();
            }
        });

        // The check icon is chosen against account.sites when the row is built and changes only
        // after notifyDataSetChanged rebuilds it.
        if(mList.get(position).isFavorite(AppContext.getInstance().account.sites))
            mImageFav.setImageResource(R.mipmap.valider);
        else
            mImageFav.setImageResource(R.mipmap.ajouter);



		return view;
	}


    @Override
    public void taskUpdateUserSitesPre() {

    }

    @Override
    public void taskUpdateUserSitesPost(boolean result, String message) {
        if(result) {
            notifyDataSetChanged();
        }
        else {
            if(message!=null && !message.equals("null"))
                Toast.makeText(mActivity,message, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(mActivity,"Veuillez vérifier votre connexion internet", Toast.LENGTH_LONG).show();
        }
    }
}
