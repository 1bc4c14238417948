/*
 * Screen for anti-theft settings: two phone numbers, a notification message and a security code,
 * plus an enable switch. onCreate looks up the views, then fills them from the AntiTheftModel kept
 * in AppPreferences. onClick validates the inputs, writes them back into that same model together
 * with the current SIM id and switch state, and saves it. The same click opens a yes/no dialog
 * whose listener can text each number before the screen closes.
 */
package smile.findlostphone.screens;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import smile.findlostphone.R;
import smile.findlostphone.models.AntiTheftModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.Telephoneinfo;
import smile.findlostphone.utils.Utils;

public class AntitheftScreen extends AppCompatActivity {


    private SwitchCompat enableSw;
    EditText phoneEt1,phoneEt2,notificationMsgEt,securityCodeEt;

    /**
     * Holds the loaded or freshly created settings; onClick mutates and saves this instance, so
     * setValueFromPreferences must have set it before any click.
     */
    AntiTheftModel antiTheftModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antitheft_screen);
        Utils.hideKeyboard(this);
        // initialize must run first, because setValueFromPreferences writes into the views it
        // looks up.
        initialize();
        setValueFromPreferences();
    }



/**
 * Shows the anti-theft help layout in a plain dialog that the user dismisses; no reference to it
 * is kept.
 */
private void showPopUP()
   {
       final Dialog dialog = new Dialog(this);
       dialog.setContentView(R.layout.help_layout_anittheft);
       dialog.show();
   }

    private void setValueFromPreferences() {
        antiTheftModel = AppPreferences.getAntitheftModel(this);
        // A stored model whose SIM id is "noSim" in any letter case is treated like no model: its
        // values are not shown and a fresh model replaces it.
        if(antiTheftModel!=null&&!antiTheftModel.getSimIMEI().equalsIgnoreCase("noSim"))
        {
            phoneEt1.setText(antiTheftModel.getPhone1());
            phoneEt2.setText(antiTheftModel.getPhone2());
            notificationMsgEt.setText(antiTheftModel.getCustomMsg());
            securityCodeEt.setText(antiTheftModel.getCommand());

        }
        else
        {
            antiTheftModel = new AntiTheftModel();
        }
        // Runs on both paths, so the switch reflects whichever model is now held, loaded or new.
        enableSw.setChecked(antiTheftModel.getEnabled());
    }

    private void initialize() {
        phoneEt1 = (EditText) findViewById(R.id.phoneEt1);
        phoneEt2 = (EditText) findViewById(R.id.phoneEt2);
        notificationMsgEt = (EditText) findViewById(R.id.notificationMsgEt);
        securityCodeEt = (EditText) findViewById(R.id.securityCodeEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
        enableSw.setOnCheckedChangeListener(new SwitchChangeListener());

    }

    private void showPermissionDialogue(String title,  DialogInterface.OnClickListener  okListener){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder .setTitle(getString(R.string.permission_alert))
                .setMessage(title)
                .setPositiveButton(R.string.ok,okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.neverask_again, okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        }
    }

    /**
     * The && chain checks the security code format first, then that both phones, the message and
     * the code have text, and stops at the first check that fails, leaving the model unsaved.
     */
    public void onClick(View view) {

        if(Utils.isLockCode(this,securityCodeEt)&& Utils.hasText(this,phoneEt1,phoneEt2)&&Utils.hasText(this,notificationMsgEt)&& Utils.hasText(this,securityCodeEt)) {

            // show() returns without waiting for an answer, so the settings below are saved before
            // the user picks yes or no.
            sendSMSDialog(getString(R.string.Invite_members_message), new InviteDialogListener());


            antiTheftModel.setPhone1(phoneEt1.getText().toString());
            antiTheftModel.setPhone2(phoneEt2.getText().toString());
            antiTheftModel.setCustomMsg(notificationMsgEt.getText().toString());
            antiTheftModel.setCommand(securityCodeEt.getText().toString());
            // Records the SIM in use at save time; setValueFromPreferences later compares this
            // value against "noSim".
            antiTheftModel.setSimIMEI(Utils.getSimId(this));
            antiTheftModel.setEnabled(enableSw.isChecked());
            AppPreferences.saveAntitheftModel(this,antiTheftModel);
        }

    }

    /**
     * Non-cancelable yes/no dialog, so back and outside taps cannot close it and the listener
     * always gets one of the two buttons.
     */
    private void sendSMSDialog(String title,  DialogInterface.OnClickListener  okListener){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.Invite_members))
                .setMessage(title)
                .setPositiveButton(R.string.yes, okListener)
                .setNegativeButton(R.string.no, okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    class InviteDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:

                    // Only numbers longer than three characters get a message, e.g. "555" is
                    // skipped while "5551" is sent, so either number may be texted alone.
                    if(phoneEt1.getText().length()>3) {
                        Utils.sendSMSForInvitation(AntitheftScreen.this, phoneEt1.getText().toString(), getString(R.string.Invite_members_messageto_send) + "\nhttp://invite.example/app");
                    }
                    if(phoneEt2.getText().length()>3) {
                        Utils.sendSMSForInvitation(AntitheftScreen.this, phoneEt2.getText().toString(), getString(R.string.Invite_members_messageto_send) + "\nhttp://invite.example/app");


                    }
                    // The screen closes whether the user answers yes or no.
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:

                    finish();
                    break;


            }

        }
    }


    @Override
    protected void onActivityResult(int activityReqCode, int resultCode, Intent intent) {
        super.onActivityResult(activityReqCode, resultCode, intent);
        switch (activityReqCode) {

            // For request code 15 the switch follows the outcome, and any non-OK result unchecks
            // it and shows a toast; the model is not touched here, so the switch state reaches
            // storage only through onClick.
            case 15:
                if (resultCode == RESULT_OK) {
                    enableSw.setChecked(true);
                }
                else
                {
                    enableSw.setChecked(false);
                    Toast.makeText(this, "activation failed", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void getDualSimIDs() {
        Telephoneinfo telephonyInfo = Telephoneinfo.getInstance(this);
        boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
        boolean isSIM2Ready = telephonyInfo.isSIM2Ready();

        boolean isDualSIM = telephonyInfo.isDualSIM();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return true;
    }

    /**
     * The help item opens the help dialog and is reported handled; any other item goes to the
     * default handling.
     */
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
     * Opens the same help dialog as the menu item, using the View-taking signature that a layout
     * click attribute requires.
     */
    public void helpMePlease(View view) {
        showPopUP();
    }

}
