/*
 * Edits the ring command. onCreate loads the saved RingPhoneModel into the text field and switch,
 * or starts a new model. onClick writes both values back to AppPreferences and closes the screen.
 * It reuses the get-phone-location layout with its own title, and the help item in the options
 * menu opens a dialog with the ring help image.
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
import smile.findlostphone.models.RingPhoneModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.Utils;

/**
 * Settings for the ring command: a command text and an enabled flag, kept in preferences.
 */
public class RingPhoneScreen extends AppCompatActivity {

    private SwitchCompat enableSw;
    private EditText commandEt;
    private RingPhoneModel ringPhoneModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_location_screen);
        setTitle(R.string.ring_silent_phone);
        Utils.hideKeyboard(this);
        commandEt = (EditText) findViewById(R.id.commandEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
        ringPhoneModel = AppPreferences.getRingPhoneModel(this);
        // With nothing saved, the fields keep their layout defaults and a fresh model is created
        // to hold the first save.
        if (ringPhoneModel != null) {
            commandEt.setText(ringPhoneModel.getCommand());
            enableSw.setChecked(ringPhoneModel.getEnabled());
        } else {
            ringPhoneModel = new RingPhoneModel();
        }
    }

    public void onClick(View view) {
        // Saves only when the command field passes Utils.hasText; otherwise the screen stays open
        // and nothing is written.
        if (Utils.hasText(this, commandEt)) {
            ringPhoneModel.setCommand(commandEt.getText().toString());
            ringPhoneModel.setEnabled(enableSw.isChecked());
            AppPreferences.saveRingPhoneModel(this, ringPhoneModel);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help) {
            // The menu path passes null, which works because helpMePlease never reads its view.
            helpMePlease(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void helpMePlease(View view) {
        Dialog dialog = new Dialog(this);
        // The dialog's content is set first so that findViewById can find the image view inside
        // it.
        dialog.setContentView(R.layout.help_layout);
        ((ImageView) dialog.findViewById(R.id.helpImageView)).setImageResource(R.drawable.ringphone_help);
        dialog.show();
    }
}
