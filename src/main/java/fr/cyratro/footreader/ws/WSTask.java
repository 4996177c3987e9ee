/*
 * Base for background webservice calls run as an AsyncTask with a Boolean result, holding the
 * calling Activity, a progress dialog built on it and an error message.
 */
package fr.cyratro.footreader.ws;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public abstract class WSTask extends AsyncTask<Void, Void, Boolean> {
    protected Activity activity = null;
    protected ProgressDialog progressDialog = null;
    protected String errorMessage = null;

    public WSTask(Activity activity) {
        super();
        this.activity = activity;
        this.progressDialog = new ProgressDialog(this.activity);
    }
}
