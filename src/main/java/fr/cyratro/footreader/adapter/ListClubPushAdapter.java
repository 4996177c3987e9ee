/*
 * Lists clubs for push alerts and toggles each club's alert subscription when its row or icon is
 * tapped. A toggle changes AppContext's alertsClubs first, then starts an add or delete
 * subscription task for that club id with the push token, then writes the whole alertsClubs id
 * list to preferences. The tasks call back into this adapter. Only a successful add or delete
 * triggers notifyDataSetChanged so the icons refresh, and the get-subscriptions callbacks do
 * nothing here.
 */
package fr.cyratro.footreader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.AlertGroup;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.push.task.WSPushTaskAddSubscription;
import fr.cyratro.footreader.push.task.WSPushTaskAddSubscriptionGenitor;
import fr.cyratro.footreader.push.task.WSPushTaskDeleteSubscription;
import fr.cyratro.footreader.push.task.WSPushTaskDeleteSubscriptionGenitor;
import fr.cyratro.footreader.push.task.WSPushTaskGetSubscriptionsGenitor;

import java.util.ArrayList;
import java.util.List;

public class ListClubPushAdapter extends BaseAdapter implements WSPushTaskAddSubscriptionGenitor, WSPushTaskDeleteSubscriptionGenitor, WSPushTaskGetSubscriptionsGenitor {

    private List<Club> mList = new ArrayList<Club>();
    private LayoutInflater mInflater;
    private Activity mActivity;
    Typeface robotoLightFont;
    /**
     * Passed unchanged to every add and delete subscription task this adapter starts.
     */
    private String pushToken;


    public ListClubPushAdapter(Activity activity, List<Club> listClubs, String token) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mList = listClubs;
        robotoLightFont = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Roboto-Light.ttf");
        pushToken = token;
    }

    /**
     * Replaces the list reference without notifying; the caller must call notifyDataSetChanged for
     * the rows to change.
     */
    public void setList(List<Club> listClubs){
        mList = listClubs;
    }

    public List<Club> getList(){
        return mList;
    }

    public int getCount() {
        return mList.size();
    }

    public Club getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        // A fresh row is inflated on every call, so the listeners below are bound to this position
        // only.
        view = mInflater.inflate(R.layout.line_club, null);


        ImageView imageview = (ImageView) view.findViewById(R.id.img_logo);

        ImageView imagefav = (ImageView) view.findViewById(R.id.img_fav);

        TextView mTitle = (TextView) view.findViewById(R.id.lblNewsTitle);
        mTitle.setTypeface(robotoLightFont);
        mTitle.setText(getItem(position).getName());

        Picasso.with(mActivity)
                .load(mList.get(position).getImageUrl())
                .into(imageview);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ListClubPushAdapter", "id = " + mList.get(position).getId());

                // A club not yet in alerts is inserted at index 0 and subscribed; one already in
                // alerts is removed by the list's equality test and unsubscribed.
                if (!mList.get(position).isAlertFavorite()) {
                    AppContext.getInstance().alertsClubs.add(0, mList.get(position));
                    addSubscription(mList.get(position).getId());
                } else {
                    AppContext.getInstance().alertsClubs.remove(mList.get(position));
                    deleteSubscription(mList.get(position).getId());
                }
                // Preferences are rewritten right after the local edit, before any server reply,
                // so the saved ids follow alertsClubs even when a task later fails.
                updateAlertList();
            }
        });

        imagefav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ListClubPushAdapter", "id = " + mList.get(position).getId());

                if (!mList.get(position).isAlertFavorite()) {
                    AppContext.getInstance().alertsClubs.add(0, mList.get(position));
                    addSubscription(mList.get(position).getId());
                } else {
                    AppContext.getInstance().alertsClubs.remove(mList.get(position));
                    deleteSubscription(mList.get(position).getId());
                }
                updateAlertList();
            }
        });

        if(mList.get(position).isAlertFavorite())
            imagefav.setImageResource(R.mipmap.valider);
        else
            imagefav.setImageResource(R.mipmap.ajouter);

        return view;
    }

    /**
     * Stores the alertsClubs ids, in list order, as one comma-separated string under "alertsClub"
     * in the private "footreaderprefs" preferences.
     */
    private void updateAlertList() {
        SharedPreferences preferences = mActivity.getSharedPreferences("footreaderprefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        StringBuilder alerts = new StringBuilder();
        for (int i = 0; i < AppContext.getInstance().alertsClubs.size(); i++) {
            alerts.append(AppContext.getInstance().alertsClubs.get(i).getId());
            // The comma goes only between ids: ids 7 then 3 give "7,3", a single id 7 gives "7",
            // and an empty list gives an empty string.
            if (i < AppContext.getInstance().alertsClubs.size() - 1)
                alerts.append(',');
        }
        editor.putString("alertsClub", alerts.toString());
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    private void deleteSubscription(int id) {
        // The club id is sent as its decimal string, so 42 becomes "42".
        WSPushTaskDeleteSubscription wsTaskDeleteSubscription = new WSPushTaskDeleteSubscription(this,mActivity, pushToken, String.valueOf(id));
        wsTaskDeleteSubscription.execute();
    }

    private void addSubscription(int id) {
        WSPushTaskAddSubscription wsTaskAddSubscription = new WSPushTaskAddSubscription(this,mActivity, pushToken, String.valueOf(id));
        wsTaskAddSubscription.execute();
    }


    @Override
    public void taskAddSubscriptionPre() {

    }

    @Override
    public void taskAddSubscriptionPost(boolean result) {
        if(result) notifyDataSetChanged();
    }

    @Override
    public void taskDeleteSubscriptionPre() {

    }

    @Override
    public void taskDeleteSubscriptionPost(boolean result) {
        if(result) notifyDataSetChanged();
    }

    @Override
    public void taskGetSubscriptionsPre() {

    }

    @Override
    public void taskGetSubscriptionsPost(boolean result, ArrayList<AlertGroup> subscriptions, String message) {

    }
}
