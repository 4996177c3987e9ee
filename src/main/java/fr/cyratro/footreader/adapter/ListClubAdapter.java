/*
 * Shows clubs as rows with a logo, a name and a favorite icon, and lets a tap on either the row or
 * the icon add or remove that club in the shared account's club list. Each toggle edits the
 * AppContext account first, then starts a WSTaskUpdateAccountClub with the account ID and language
 * tag. This adapter is that task's callback target, and only a successful post callback refreshes
 * the list so the icons are redrawn.
 */
package fr.cyratro.footreader.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.ws.task.WSTaskUpdateAccountClub;
import fr.cyratro.footreader.ws.task.WSTaskUpdateAccountClubGenitor;

import java.util.ArrayList;
import java.util.List;

public class ListClubAdapter extends BaseAdapter implements WSTaskUpdateAccountClubGenitor {

    /**
     * Holds the caller's list by reference; setList swaps it without notifying, so callers must
     * call notifyDataSetChanged afterwards.
     */
    private List<Club> mList = new ArrayList<Club>();
    private LayoutInflater mInflater;
    private Activity mActivity;
    Typeface robotoLightFont;


    public ListClubAdapter(Activity activity, List<Club> listClubs) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mList = listClubs;
        robotoLightFont = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Roboto-Light.ttf");

    }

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

    /**
     * Ids are just positions, so an id does not stay tied to a club when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        // A new row is inflated on every call, so the listeners and icon set below always match
        // this position.
        view = mInflater.inflate(R.layout.line_club, null);


        ImageView imageview = (ImageView) view.findViewById(R.id.img_logo);

        ImageView imagefav = (ImageView) view.findViewById(R.id.img_fav);

        TextView mTitle = (TextView) view.findViewById(R.id.lblNewsTitle);
        mTitle.setTypeface(robotoLightFont);
        mTitle.setText(getItem(position).getName());

        // Picasso loads the logo URL asynchronously into this row's image view.
        Picasso.with(mActivity)
                .load(mList.get(position).getImageUrl())
                .into(imageview);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-favorite is inserted at the front of account.clubs; a favorite is removed
                // using the list's equality test on Club.
                if (!mList.get(position).isFavorite()) {
                    AppContext.getInstance().account.clubs.add(0, mList.get(position));
                } else {
                    AppContext.getInstance().account.clubs.remove(mList.get(position));
                }

                // The account is synced only after the local edit, and the local change stays in
                // place even if the task later reports failure.
                WSTaskUpdateAccountClub wsTaskUpdateAccountClub = new WSTaskUpdateAccountClub(ListClubAdapter.this,mActivity,AppContext.getInstance().account.ID,AppContext.getInstance().account.langTag);
                wsTaskUpdateAccountClub.execute();
            }
        });

        imagefav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ListClubAdapter", "imagefav onClick");
                if (!mList.get(position).isFavorite()) {
                    AppContext.getInstance().account.clubs.add(0, mList.get(position));
                } else {
                    AppContext.getInstance().account.clubs.remove(mList.get(position));
                }

                WSTaskUpdateAccountClub wsTaskUpdateAccountClub = new WSTaskUpdateAccountClub(ListClubAdapter.this,mActivity,AppContext.getInstance().account.ID,AppContext.getInstance().account.langTag);
                wsTaskUpdateAccountClub.execute();
            }
        });

        // valider marks a favorite and ajouter a non-favorite; the icon is only recomputed when
        // the row is rebuilt.
        if(mList.get(position).isFavorite())
            imagefav.setImageResource(R.mipmap.valider);
        else
            imagefav.setImageResource(R.mipmap.ajouter);

        return view;
    }

    @Override
    public void taskUpdateAccountClubPre() {

    }

    @Override
    public void taskUpdateAccountClubPost(boolean result, String message) {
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
