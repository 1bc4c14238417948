/*
 * Screen for a lock command and lock code, with a switch that turns locking on. On opening, if SMS
 * permission is missing it asks for permissions under request code 1, and
 * onRequestPermissionsResult answers a denial with a dialog that either asks again or sends the
 * user to the app's system settings. Toggling the switch saves the LockPhoneModel at once and,
 * when on, asks for device admin access, whose result comes back through onActivityResult and sets
 * the switch. The button handler saves the command and lock code only while SMS and location
 * permissions are held.
 */
package smile.findlostphone.screens;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import smile.findlostphone.R;
import smile.findlostphone.models.LockPhoneModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.ActivityStackManager;
import smile.findlostphone.utils.Permissions;
import smile.findlostphone.utils.Utils;

public class GetStolenPhoneDetailsScreen extends AppCompatActivity {

    /**
     * Request code for the admin request; onActivityResult acts only on results carrying it.
     */
    private int ADMIN_INTENT = 15;
    private SwitchCompat enableSw;
    private EditText lockCode;
    private LockPhoneModel lockPhoneModel;
    private EditText commandEt;
    /**
     * Holds this activity so the inner listener classes can pass it to helpers.
     */
    private Activity mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_phone_screen);
        mCurrentActivity = this;
        Utils.hideKeyboard(this);
        initialize();
        setValueFromPreferences();
        // Only SMS permission is checked here, but every request made under code 1 is answered in
        // onRequestPermissionsResult.
        if(!Permissions.hasSMSPermission(mCurrentActivity)){
            Permissions.getMultiplePermissions(mCurrentActivity,1);
        }
    }

    private void setValueFromPreferences() {
        lockPhoneModel = AppPreferences.getLockPhoneModel(this);
        if (lockPhoneModel != null) {
            commandEt.setText(lockPhoneModel.getCommand());
            lockCode.setText(lockPhoneModel.getLockCode());
            enableSw.setChecked(lockPhoneModel.getEnabled());
        } else {
            lockPhoneModel = new LockPhoneModel();
        }
        // initialize has already attached the switch listener, and setChecked fires it whenever
        // the checked state changes, so restoring a saved enabled state here re-saves the model
        // and, when true, asks for admin access again. When the model was loaded this second call
        // changes nothing, because the state already matches.
        enableSw.setChecked(lockPhoneModel.getEnabled());



    }

    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        lockCode = (EditText) findViewById(R.id.lockCodeEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
        enableSw.setOnCheckedChangeListener(new SwitchChangeListener());

    }

    /**
     * Handles only request code 1; an empty results array, as on an interrupted request, leaves
     * everything as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case 1: {


                // Entries start as granted and are then overwritten with the actual results, so a
                // permission missing from this request counts as granted; a request that returned
                // only SEND_SMS denied fails the check below on SEND_SMS alone.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.SEND_SMS,PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE,PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION,PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // When all three are granted nothing happens; otherwise the dialog chosen
                    // depends on whether Android would still show a rationale.
                    if ((perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
                            && (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                            && (perms.get(Manifest.permission.ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED)
                            ) {
                    }else {
                        // A rationale is available while the user has not chosen never ask again,
                        // so OK can re-request; once every listed permission is blocked, OK can
                        // only open the app's settings page.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GetStolenPhoneDetailsScreen.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(GetStolenPhoneDetailsScreen.this,
                                Manifest.permission.READ_PHONE_STATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(GetStolenPhoneDetailsScreen.this,
                                Manifest.permission.RECEIVE_SMS)
                                || ActivityCompat.shouldShowRequestPermissionRationale(GetStolenPhoneDetailsScreen.this,
                                Manifest.permission.SEND_SMS)){
                            showDialogue(getString(R.string.permissionsDialogtxt),new RequestAgainDialogListener());
                        }else {
                            showDialogue(getString(R.string.permissionsDialogtxt),new SettingsDialogListener());
                        }


                    }
                }
            }
            break;

        }
    }




    /**
     * Non-cancelable dialog: OK and the privacy policy button go to the given listener, while
     * Cancel has no case in either listener and only closes the dialog.
     */
    private void showDialogue(String title,  DialogInterface.OnClickListener  okListener){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder .setTitle("Permissions Required!")
                .setCancelable(false)
                .setMessage(title)
                .setPositiveButton(R.string.ok,okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.privacyPolicy, okListener)
                .create()
                .show();
    }

    /**
     * Opens the system details page for this package, where the user can grant permissions by
     * hand.
     */
    public void openPermissionsSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Saving needs both SMS and location permissions; without them the handler re-requests under
     * code 1 and stores nothing. The enabled flag is not set here because the switch listener
     * already saves it.
     */
    public void onClick(View view) {
        if(Permissions.hasSMSPermission(mCurrentActivity)&&Permissions.hasLocationPermissions(mCurrentActivity)) {
            // An empty command keeps the screen open and saves nothing.
            if (Utils.hasText(this, commandEt)) {
                lockPhoneModel.setCommand(commandEt.getText().toString());
                lockPhoneModel.setLockCode(lockCode.getText().toString());
                AppPreferences.saveLockPhoneModel(this, lockPhoneModel);
                finish();
            }
        }else {
            Permissions.getMultiplePermissions(mCurrentActivity,1);
        }
    }

    class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {



            // Every change saves the current command, lock code and new state, so they persist
            // even if the button handler never runs.
            lockPhoneModel.setCommand(commandEt.getText().toString());
            lockPhoneModel.setLockCode(lockCode.getText().toString());
            lockPhoneModel.setEnabled(b);
            AppPreferences.saveLockPhoneModel(GetStolenPhoneDetailsScreen.this,lockPhoneModel);
            // Locking needs device admin; its answer comes back under ADMIN_INTENT.
            if (b) {
                Utils.askAdminAccess(GetStolenPhoneDetailsScreen.this, ADMIN_INTENT);
            }
        }
    }

    @Override
    protected void onActivityResult(int activityReqCode, int resultCode,
            Intent intent) {
        super.onActivityResult(activityReqCode, resultCode, intent);
        // Only the admin request is handled, and the switch is set to match its result.
        if (activityReqCode == ADMIN_INTENT) {
                if (resultCode == Activity.RESULT_OK) {
                    // The request is only made when the switch turns on, so it is already checked
                    // here; the listener does not fire again and the enabled model saved earlier
                    // stays stored.
                    enableSw.setChecked(true);

                    lockPhoneModel.setEnabled(true);
                } else {
                    // Unchecking fires the switch listener, which saves the disabled state before
                    // the toast appears.
                    enableSw.setChecked(false);
                    lockPhoneModel.setEnabled(false);
                    Toast.makeText(this, R.string.actvation_failed, Toast.LENGTH_LONG)
                            .show();

                }
        }
    }

    private void showDialogOK(String title,  DialogInterface.OnClickListener  okListener){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning_alert))
                .setMessage(title)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.privacyPolicy, okListener)
                .create()
                .show();
    }

    /**
     * Shared help layout with this screen's image swapped in.
     */
    private void showPopUP()
    {
        final Dialog dialog= new Dialog(this);
        dialog.setContentView(R.layout.help_layout);
        ((ImageView)dialog.findViewById(R.id.helpImageView)).setImageResource(R.drawable.getphonedetails);
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()){
            case R.id.help:
                showPopUP();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Used while a rationale is possible: OK repeats the request under code 1 so the answer
     * returns to onRequestPermissionsResult, and the neutral button opens the privacy policy.
     */
    class RequestAgainDialogListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            switch (i){
                case DialogInterface.BUTTON_POSITIVE:
                    Permissions.getMultiplePermissions(mCurrentActivity,1);
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    ActivityStackManager.gotoPrivacyPolicy(mCurrentActivity);
                    break;

            }


        }
    }

    /**
     * Used once requests are blocked: OK opens the app settings page instead, since the system
     * would deny a new request without asking the user.
     */
    class SettingsDialogListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            switch (i){
                case DialogInterface.BUTTON_POSITIVE:
                    openPermissionsSettings();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    ActivityStackManager.gotoPrivacyPolicy(mCurrentActivity);
                    break;

            }


        }
    }


    /**
     * Opens the same help dialog as the menu item, from a view click.
     */
    public void helpMePlease(View view) {
        showPopUP();
    }
}
