/*
 * Settings-style screen whose click handlers forward to ActivityStackManager for store, sharing
 * and privacy policy actions, or go back. Uninstalling is guarded by a warning dialog; on yes, the
 * listener first calls Utils.removeAdminAccess and then starts the system uninstall prompt for the
 * package.
 */
package smile.findlostphone.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import smile.findlostphone.R;
import smile.findlostphone.utils.ActivityStackManager;
import smile.findlostphone.utils.Utils;

public class GeneralActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
    }

    public void moreApps(View view) {
        ActivityStackManager.moreApps(this);
    }

    public void rateUs(View view) {
        ActivityStackManager.rateUs(this);
    }

    public void shareapp(View view) {
        ActivityStackManager.shareApp(this);
    }

    public void backToParent(View view) {
        onBackPressed();
    }


    public void privacyPolicy(View view) {
        ActivityStackManager.gotoPrivacyPolicy(this);
    }

    public void uninstallApp(View view) {
        showDialogOK(getString(R.string.uninstallApp), new UninstallDialogListener());
    }

    /**
     * Yes/no warning dialog; it is cancelable, so back or an outside tap just closes it without
     * calling the listener.
     */
    private void showDialogOK(String title, DialogInterface.OnClickListener okListener){
        new AlertDialog.Builder(this)
                .setTitle(R.string.warning_alert)
                .setMessage(title)
                .setPositiveButton(R.string.yes, okListener)
                .setNegativeButton(R.string.no, okListener)
                .create()
                .show();
    }
    private void showSuccessOK(String title, DialogInterface.OnClickListener okListener){
        new AlertDialog.Builder(this)
                .setTitle(R.string.success_uninstall)
                .setMessage(title)
                .setPositiveButton(R.string.yes, okListener)
                .setNegativeButton(R.string.no, okListener)
                .create()
                .show();
    }

    class UninstallDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // Utils.removeAdminAccess runs before the uninstall prompt opens, so its
                    // effect is already in place when the user confirms there.
                    Utils.removeAdminAccess(GeneralActivity.this);
                    Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:smile.findlostphone"));
                    GeneralActivity.this.startActivity(intent);

                    break;

                // No needs no action; the dialog dismisses itself after any button.
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }

        }
    }

    public void imb(View view) {
        ActivityStackManager.openIMB(this);
    }
}
