/*
 * Shows the signed-in account held in AppContext (nickname, email and photo) and lets the user
 * edit it, replace the photo from the camera or gallery, change the password or ask for a reset
 * email. onActivityCreated binds the views, points every clickable one at the shared listener and
 * fills them through updateFields. A chosen photo comes back through onActivityResult into
 * decodePhoto, which writes a resized JPEG and records its path for saveChanges to send with the
 * nickname and email through WSTaskUpdateAccount. The web-task callbacks then write preferences,
 * replace the AppContext account and refresh the fields, and the photoChanged and passwordChanged
 * flags carry state from the picker and dialogs into those callbacks.
 */
package fr.cyratro.footreader.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.DiamondImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.util.EncrypterUtil;
import fr.cyratro.footreader.util.RealPathUtil;
import fr.cyratro.footreader.util.XitiUtil;
import fr.cyratro.footreader.ws.task.WSTaskGetUserGenitor;
import fr.cyratro.footreader.ws.task.WSTaskResetPassword;
import fr.cyratro.footreader.ws.task.WSTaskResetPasswordGenitor;
import fr.cyratro.footreader.ws.task.WSTaskUpdateAccount;
import fr.cyratro.footreader.ws.task.WSTaskUpdateAccountGenitor;
import fr.cyratro.footreader.ws.task.WSTaskUpdatePasswordGenitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fragment used to display the user's account page
 */
public class MyAccountFragment extends ParentFragment implements WSTaskUpdateAccountGenitor, WSTaskGetUserGenitor, WSTaskResetPasswordGenitor, WSTaskUpdatePasswordGenitor {

    /**
     * The two request codes let onActivityResult tell a gallery pick from a camera shot.
     */
    private static final int REQUEST_TAKE_PHOTO_FROM_ALBUM = 1;
    private static final int REQUEST_TAKE_PHOTO_FROM_CAMERA = 2;
    /**
     * The camera writes its full-size shot to the temporary file, and decodePhoto writes the
     * resized copy that gets uploaded to the other file, so the original is never overwritten.
     */
    private static final String PHOTO_FILE_NAME = "photo.jpg";
    private static final String TMP_PHOTO_FILE_NAME = "tmpPhoto.jpg";

    /**
     * Loaded from the app's assets each time onActivityCreated runs.
     */
    Typeface robotoLightFont;
    Typeface robotoRegularFont;
    Typeface antonioLightFont;
    Typeface antonioBoldFont;

    private TextView mModify;
    private TextView mForgotPwd;
    private TextView mNewPassword;
    private EditText mEmail;
    private EditText mNickName;
    private ImageView mIconNickName;
    private ImageView mIconEmail;
    private ImageView mPhotoEdit;
    private DiamondImageView mPhotoWithBorder;
    private DiamondImageView mPhotoDark;
    /**
     * Holds text read from the fields or dialogs just before a request is sent; email is written
     * both by the reset dialog and by saveChanges.
     */
    private String pseudo;
    private String email;
    private String password;
    private String oldPassword;
    private String newPassword;
    /**
     * Path of the resized JPEG written by decodePhoto; saveChanges clears it unless photoChanged
     * is set, so an old file is not sent again.
     */
    private String mCurrentPhotoPath;
    /**
     * Both flags are set before a request and read or cleared in taskUpdateAccountPost, which is
     * how the callback knows whether to store the new password hash.
     */
    private boolean photoChanged = false;
    private boolean passwordChanged = false;
    private LinearLayout mProgressLayout;

    /**
     * Create a new instance of the Fragment
     */
    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_account;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fonts must be loaded before the typefaces are applied to the fields further down.
        robotoLightFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Light.ttf");
        robotoRegularFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");
        antonioLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Light.ttf");
        antonioBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Bold.ttf");

        mModify = (TextView)getView().findViewById(R.id.my_account_modify_account);
        mForgotPwd = (TextView)getView().findViewById(R.id.my_account_forgot_pwd);
        mNewPassword = (TextView)getView().findViewById(R.id.my_account_new_pwd);
        mEmail = (EditText)getView().findViewById(R.id.my_account_email);
        mNickName = (EditText)getView().findViewById(R.id.my_account_nickname);
        mIconNickName = (ImageView)getView().findViewById(R.id.my_account_arrow_icon_nickname);
        mIconEmail = (ImageView)getView().findViewById(R.id.my_account_arrow_icon_email);

        mPhotoWithBorder = (DiamondImageView)getView().findViewById(R.id.my_account_photo_with_border);
        mPhotoDark = (DiamondImageView)getView().findViewById(R.id.my_account_photo_dark);
        mPhotoEdit = (ImageView)getView().findViewById(R.id.my_account_photo_edit);

        mProgressLayout = (LinearLayout)getView().findViewById(R.id.my_account_pgb_layout);

        // Both diamond photo views draw in a software layer rather than a hardware one.
        mPhotoWithBorder.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPhotoDark.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Hidden until saveChanges starts an update; taskUpdateAccountPost hides it again.
        mProgressLayout.setVisibility(View.GONE);

        // Listeners

        mPhotoEdit.setOnClickListener(listener);
        // Every clickable view shares one listener, which dispatches on the view id.
        mModify.setOnClickListener(listener);
        mIconNickName.setOnClickListener(listener);
        mIconEmail.setOnClickListener(listener);
        mForgotPwd.setOnClickListener(listener);
        mNewPassword.setOnClickListener(listener);

        // Fonts

        mNickName.setTypeface(antonioBoldFont);
        mEmail.setTypeface(robotoLightFont);
        mNewPassword.setTypeface(robotoRegularFont);
        mForgotPwd.setTypeface(robotoRegularFont);
        mModify.setTypeface(robotoRegularFont);

        // Xiti

        XitiUtil.sendTag("Mon compte", "6");

        // Fill fields

        updateFields();
    }

    /**
     * Update the fields and visuals with stored information
     */
    private void updateFields() {
        // Nothing is filled when no account is loaded, so the fields keep their layout defaults.
        if(AppContext.getInstance().account != null) {

            // Pseudo

            if(AppContext.getInstance().account.pseudo != null) {
                // The literal text "null" is treated like an empty nickname; the arrow icons are
                // hidden only once a real nickname exists, which leaves them as a hint to fill in
                // the profile.
                if(AppContext.getInstance().account.pseudo.equals("null")
                        || AppContext.getInstance().account.pseudo.length() == 0) {
                    mNickName.setText("");
                } else {
                    mNickName.setText(AppContext.getInstance().account.pseudo);
                    mIconNickName.setVisibility(View.GONE);
                    mIconEmail.setVisibility(View.GONE);
                }
            } else {
                mNickName.setText("");
            }

            // The email is set whatever its value, including null.
            mEmail.setText(AppContext.getInstance().account.email);

            // Photo

            Log.d("My account", "photoUrl : "+AppContext.getInstance().account.photoUrl);

            // A photo is loaded only when the relative URL is non-null, not the text "null" and
            // not empty; otherwise the views keep their current image.
            if(AppContext.getInstance().account.photoUrl != null
                    && !AppContext.getInstance().account.photoUrl.equals("null")
                    && AppContext.getInstance().account.photoUrl.length() > 0) {

                Log.d("My account", "loadPhoto");

                // The stored photo URL is relative and is joined directly to the site host with no
                // separator added.
                String url = AppContext.getInstance().SITE_HOST+AppContext.getInstance().account.photoUrl;

                // Both network and memory caches are bypassed so a photo just replaced on the
                // server at the same URL is fetched again instead of showing the old copy.
                Picasso.with(getActivity()).load(url).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().centerInside().into(mPhotoDark);
                Picasso.with(getActivity()).load(url).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().centerInside().into(mPhotoWithBorder);
            }
        }
    }

    /**
     * Handle the click by the user on the send new password button
     */
    private void sendNewPassword() {
        // The dialog's own layout supplies the email field; nothing is prefilled from the account.
        LayoutInflater factory = getActivity().getLayoutInflater();

        View textEntryView = factory.inflate(R.layout.fragment_reset_password, null, false);
        final EditText editEmail = (EditText) textEntryView.findViewById(R.id.fragment_reset_password_email_text);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Mot de passe perdu")
                .setView(textEntryView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Trimmed so an input of only spaces counts as empty.
                        email = String.valueOf(editEmail.getText()).trim();

                        boolean error = false;

                        // With an empty email a toast is shown and no request is made; the dialog
                        // still closes because its positive button dismisses it.
                        if(email.length() == 0) {
                            Toast.makeText(getActivity().getBaseContext(), "Veuillez spécifier votre email", Toast.LENGTH_LONG).show();
                            error = true;
                        }

                        if(!error) {
                            // The preference language, defaulting to "fr", is passed with the
                            // email so the reset request can use it; the result comes back through
                            // taskResetPasswordPost.
                            SharedPreferences preferences = getActivity().getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE);
                            String lang = preferences.getString("lang_tag", "fr");
                            WSTaskResetPassword resetPwd = new WSTaskResetPassword(MyAccountFragment.this, getActivity(), email, lang);
                            resetPwd.execute(new Void[0]);
                        }

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create();
        dialog.show();
    }

    /**
     * Give the focus to an edit text
     * @param editText EditText
     */
    private void setEditTextFocus(EditText editText) {
        // The cursor is moved to the end of the existing text before the soft keyboard is asked
        // for implicitly.
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Listener used to handle clicks
     */
    View.OnClickListener listener = new View.OnClickListener()
    {
        // Views with ids not listed below are ignored.
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.my_account_photo_edit:
                    changePhoto();
                    break;

                case R.id.my_account_arrow_icon_nickname:
                    setEditTextFocus(mNickName);
                    break;

                case R.id.my_account_arrow_icon_email:
                    setEditTextFocus(mEmail);
                    break;

                case R.id.my_account_modify_account:
                    saveChanges();
                    break;

                case R.id.my_account_forgot_pwd:
                    sendNewPassword();
                    break;

                case R.id.my_account_new_pwd:
                    showNewPasswordDialog();
                    break;
            }

        }
    };

    /**
     * Modify photo of the user
     */
    private void changePhoto() {
        // The chosen option is told apart by its label text: the first label starts the camera and
        // any other item opens the gallery.
        final CharSequence[] options = {"Prendre une photo", "Ouvrir l'album"};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if(options[item].equals("Prendre une photo")){
                    startCamera();
                } else{
                    showImageBrowser();
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Launch the camera
     */
    private void startCamera() {
        // EXTRA_OUTPUT makes the camera app write the full image to the temporary file rather than
        // return a thumbnail; onActivityResult rebuilds the same URI to read it back.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoFileUri(TMP_PHOTO_FILE_NAME));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_FROM_CAMERA);
    }

    /**
     * Launch the image browser
     */
    private void showImageBrowser() {
        // CATEGORY_OPENABLE limits the picker to images whose content can be opened as a stream.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_FROM_ALBUM);
    }

    /**
     * Get the Uri of the photo
     * @param fileName String
     * @return Uri
     */
    public Uri getPhotoFileUri(String fileName) {
        // Any exception, for example when the app's external pictures directory is unavailable, is
        // swallowed and null is returned.
        Uri uri = null;

        try {
            File mediaStorageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String path = mediaStorageDir.getPath() + File.separator + fileName;
            uri = Uri.fromFile(new File(path));
        } catch (Exception e) {}

        return uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip the photo handling, but super is still called for every
        // result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO_FROM_ALBUM) {

                //get file path
                Log.d("MyAccountFragment", "photo path : "+data.getData());
                // The content URI returned by the picker is turned into a file path so decodePhoto
                // can read it by path and EXIF data.
                String path = RealPathUtil.getPath(getActivity(), data.getData());
                Log.d("MyAccountFragment", "photo path : "+mCurrentPhotoPath);
                photoChanged = true;

                //set to photo view
                if(path!=null){
                    decodePhoto(path);
                    photoChanged = true;
                }

            } else if (requestCode == REQUEST_TAKE_PHOTO_FROM_CAMERA) {

                //get file path
                Uri takenPhotoUri = getPhotoFileUri(TMP_PHOTO_FILE_NAME);
                // The camera result carries no data to rely on, so the file is found again through
                // the same temporary name used in startCamera.
                decodePhoto(takenPhotoUri.getPath());
                photoChanged = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decode the photo file, rotate and scale it, save it and show it
     * @param path String
     */
    private void decodePhoto(String path) {
        // Any failure, such as an unreadable file or a view not yet laid out, is caught by the
        // outer block and leaves the current photo and path unchanged.
        try{

            // Get the dimensions of the View
            int targetW = mPhotoWithBorder.getWidth();
            int targetH = mPhotoWithBorder.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds only the image size is read, so no pixel memory is used for
            // this first pass.
            BitmapFactory.decodeFile(path, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            Bitmap bmp = BitmapFactory.decodeFile(path, bmOptions);

            try {

                // Rotate according to the EXIF orientation
                ExifInterface exif=new ExifInterface(path);
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rotationInDegrees = 0;
                // Only the three plain rotations are mapped; mirrored and other orientation values
                // leave the angle at 0.
                if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationInDegrees = 90;
                } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationInDegrees = 180;
                } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationInDegrees = 270;
                }
                Matrix matrix = new Matrix();
                if (rotation != 0f) {
                    matrix.preRotate(rotationInDegrees);
                }
                // After a sampled decode, outWidth and outHeight hold the decoded size, so the
                // whole bitmap is copied while the matrix applies the EXIF rotation.
                Bitmap bmpRotated = Bitmap.createBitmap(bmp, 0, 0, bmOptions.outWidth, bmOptions.outHeight, matrix, true);

                // Scale
                Bitmap bmpScaled = null;
                // The longer side is fitted to the view and the other side keeps the aspect ratio.
                // Example: the 500x375 bitmap from above with a 300-wide view gives ratioH 0.6 and
                // a 300x225 result; a square image takes the height branch.
                if (bmpRotated.getWidth() > bmpRotated.getHeight()) {
                    float ratioH = (float) targetW / (float) bmpRotated.getWidth();
                    bmpScaled = Bitmap.createScaledBitmap(bmpRotated, targetW, (int) ((float) bmpRotated.getHeight()*ratioH), true);
                } else {
                    float ratioW = (float) targetH / (float) bmpRotated.getHeight();
                    bmpScaled = Bitmap.createScaledBitmap(bmpRotated, (int) ((float) bmpRotated.getWidth()*ratioW), targetH, true);
                }

                // Create file

                File mediaStorageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The resized copy always replaces the same file, so only the latest chosen photo
                // is kept and uploaded.
                String p = mediaStorageDir.getPath() + File.separator + PHOTO_FILE_NAME;
                Uri uri = Uri.fromFile(new File(p));

                mCurrentPhotoPath = uri.getPath();
                FileOutputStream out = new FileOutputStream(uri.getPath());
                // Written as JPEG at quality 90; the stream must be closed before saveChanges
                // hands the path to the upload task.
                bmpScaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();

                // Update image

                mPhotoDark.setImageBitmap(bmpScaled);
                mPhotoWithBorder.setImageBitmap(bmpScaled);

            } catch (IOException e) {}
        } catch (Exception e) {}
    }

    /**
     * Click on save button
     */
    public void saveChanges() {
        // Nickname and email are sent as typed, without trimming.
        pseudo = mNickName.getText().toString();
        email = mEmail.getText().toString();
        boolean error = false;
        final int DURATION = Toast.LENGTH_LONG;
        // The checks are ordered so one toast names what is missing: both fields empty gives the
        // credentials message, otherwise the empty one is named.
        if(pseudo.length() == 0 && email.length() == 0) {
            error = true;
            Toast.makeText(getActivity(), "Veuillez spécifier vos identifiants", DURATION).show();
        } else if(email.length() == 0) {
            error = true;
            Toast.makeText(getActivity(), "Veuillez spécifier votre email", DURATION).show();
        } else if(pseudo.length() == 0) {
            error = true;
            Toast.makeText(getActivity(), "Veuillez spécifier votre pseudo", DURATION).show();
        }

        // Without a newly picked photo the path is cleared, so the update task receives null for
        // the photo.
        if(!photoChanged) {
            mCurrentPhotoPath = null;
        }

        if(!error) {
            try {
                mProgressLayout.setVisibility(View.VISIBLE);
                // The password argument is null here, so this request carries only photo, nickname
                // and email; the result arrives in taskUpdateAccountPost, which hides the progress
                // layout.
                WSTaskUpdateAccount wsUpdateAccount = new WSTaskUpdateAccount(MyAccountFragment.this, getSuperActivity(), AppContext.getInstance().account.authKey, mCurrentPhotoPath, pseudo, email, null);
                wsUpdateAccount.execute(new Void[0]);
            } catch (Exception e) {
                // Only failures while creating or starting the task land here; errors reported by
                // the server come back through the callback instead.
                mProgressLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), "Erreur", DURATION).show();
            }

        }
    }

    /**
     * Show new password dialog
     */
    private void showNewPasswordDialog() {
        // The inflated layout supplies separate fields for the old and the new password.
        LayoutInflater factory = getActivity().getLayoutInflater();

        View textEntryView = factory.inflate(R.layout.fragment_new_password, null, false);
        final EditText editNewPassword = (EditText) textEntryView.findViewById(R.id.fragment_new_password_text);
        final EditText editOldPassword = (EditText) textEntryView.findViewById(R.id.fragment_old_password_text);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Nouveau mot de passe")
                .setView(textEntryView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        oldPassword = String.valueOf(editOldPassword.getText()).trim();
                        newPassword = String.valueOf(editNewPassword.getText()).trim();

                        boolean error = false;

                        // Either field empty stops the change; otherwise the old password is
                        // checked before anything is sent.
                        if(oldPassword.length() == 0 || newPassword.length() == 0) {
                            Toast.makeText(getActivity().getBaseContext(), "Veuillez spécifier vos mots de passe", Toast.LENGTH_LONG).show();
                            error = true;
                        } else if(!EncrypterUtil.md5(oldPassword).equals(getActivity().getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE).getString("password", ""))) {
                            Toast.makeText(getActivity().getBaseContext(), "Veuillez verifier vos mots de passe", Toast.LENGTH_LONG).show();
                            error = true;
                        } else {
                            // The new password is sent and later stored only as its MD5 hash,
                            // matching the format checked above.
                            newPassword = EncrypterUtil.md5(String.valueOf(editNewPassword.getText()).trim());
                        }

                        if(!error) {
                            // Set before the request so taskUpdateAccountPost knows to store
                            // newPassword in preferences on success.
                            passwordChanged = true;
                            // Photo, nickname and email are all null, so this update carries only
                            // the new password hash.
                            WSTaskUpdateAccount wsUpdateAccount = new WSTaskUpdateAccount(MyAccountFragment.this, getSuperActivity(), AppContext.getInstance().account.authKey, null, null, null, newPassword);
                            wsUpdateAccount.execute(new Void[0]);
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * Nothing is needed before an update starts, because saveChanges already shows the progress
     * layout itself.
     */
    @Override
    public void taskUpdateAccountPre() {

    }

    /**
     * Called for both profile and password updates; success needs both the result flag and a
     * returned account.
     */
    @Override
    public void taskUpdateAccountPost(boolean result, Account account, String message) {

        mProgressLayout.setVisibility(View.GONE);

        if (result && account != null) {

            // The email stored is taken from the field as it stands now, and the token and
            // expiration come from the returned account.
            SharedPreferences pref = getPrefs();
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("email", mEmail.getText().toString());

            // The password hash is stored only when this update came from the password dialog.
            if(passwordChanged) {
                editor.putString("password", newPassword);
            }

            editor.putString("token", account.authKey);
            editor.putString("expiration", String.valueOf(account.authExp));
            editor.apply();

            // Set up the context to get it in other Activities
            AppContext appcx = AppContext.getInstance();
            appcx.setAccount(account);

            Toast.makeText(getActivity(), getString(R.string.update_account_success), Toast.LENGTH_LONG).show();
            // Both flags are cleared so the next profile save neither resends the photo nor stores
            // the password again.
            photoChanged = false;
            passwordChanged = false;
            mIconNickName.setVisibility(View.GONE);
            mIconEmail.setVisibility(View.GONE);
            // Refilling from the new AppContext account shows the values the server accepted and
            // reloads the photo.
            updateFields();

        } else {
            // a refused password change is not stored by a later update
            passwordChanged = false;
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void taskGetUserPre() {

    }

    /**
     * On success the email, token and expiration go to preferences and the account is put directly
     * into AppContext; nothing on screen is refreshed.
     */
    @Override
    public void taskGetUserPost(boolean result, Account account, String message) {
        if (result && account != null) {

            SharedPreferences pref = getPrefs();
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("email", mEmail.getText().toString());
            editor.putString("token", account.authKey);
            editor.putString("expiration", String.valueOf(account.authExp));
            editor.apply();

            // Set up the context to get it in other Activities
            AppContext appcx = AppContext.getInstance();
            appcx.account = account;

            Toast.makeText(getActivity(), getString(R.string.update_account_success), Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(getActivity(), getString(R.string.update_account_fail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Nothing is shown while a reset request is running.
     */
    @Override
    public void taskResetPasswordPre() {

    }

    /**
     * Success shows a confirmation dialog; a failure shows the server message when there is one
     * and a connectivity hint when the message is null.
     */
    @Override
    public void taskResetPasswordPost(boolean result, String msg) {
        if(result) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Mot de passe oublié");
            alertDialogBuilder.setMessage("Un e-mail vous a été envoyé");
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.show();
        } else if(msg!=null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Veuillez vérifier votre connexion internet.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Nothing is shown while a password update is running.
     */
    @Override
    public void taskUpdatePasswordPre() {

    }

    /**
     * Only success is reported; a failed password update shows nothing.
     */
    @Override
    public void taskUpdatePasswordPost(boolean result, String msg) {
        if(result) {
            Toast.makeText(getActivity(), "Le mot de passe a été changé", Toast.LENGTH_SHORT).show();
        }
    }

}
