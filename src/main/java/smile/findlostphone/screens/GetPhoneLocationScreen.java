/*
 * Screen for editing a location command and its enable switch. Values come from the
 * GetPhoneLocationModel in AppPreferences when the screen opens. They go back only when the button
 * handler runs, which requires a non-empty command and then closes the screen. The switch has no
 * listener, so toggling it alone stores nothing.
 */
package smile.findlostphone.screens;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import smile.findlostphone.R;
import smile.findlostphone.models.GetPhoneLocationModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.Utils;

public class GetPhoneLocationScreen extends AppCompatActivity {


    private SwitchCompat enableSw;
    private EditText commandEt;
    private Dialog mDialog;

    /**
     * Loaded or new model; onClick updates and saves this same instance.
     */
    private GetPhoneLocationModel getPhoneLocationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_location_screen);
        Utils.hideKeyboard(this);
        initialize();
        setValueFromPreferences();
    }

    /**
     * Reuses the shared help layout and swaps in this screen's image before showing it.
     */
    private void showPopUP()
    {
        Dialog dialog= new Dialog(this);
        dialog.setContentView(R.layout.help_layout);
        ((ImageView)dialog.findViewById(R.id.helpImageView)).setImageResource(R.drawable.getphonelocation_help);
        dialog.show();
    }

    private void setValueFromPreferences() {
        getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(this);
        // With no saved model the views keep their layout defaults, and a new model is created for
        // onClick to fill.
        if(getPhoneLocationModel!=null)
        {
            commandEt.setText(getPhoneLocationModel.getCommand());
            if(getPhoneLocationModel.getEnabled())
            {
                enableSw.setChecked(true);
            }else {
                enableSw.setChecked(false);
            }
        }
        else
        {
            getPhoneLocationModel = new GetPhoneLocationModel();
        }
    }

    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);

    }

    public void onClick(View view) {

        // With an empty command nothing is saved and the screen stays open; otherwise the command
        // and switch state are stored together and the screen closes.
        if(Utils.hasText(this, commandEt)) {
            getPhoneLocationModel.setCommand(commandEt.getText().toString());
            getPhoneLocationModel.setEnabled(enableSw.isChecked());
            AppPreferences.saveGetPhoneLocationModel(this, getPhoneLocationModel);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return true;
    }

    /**
     * The help item opens the help dialog; other items fall through to the default handling.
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

    public void helpMePlease(View view) {
        showPopUP();
    }
}
