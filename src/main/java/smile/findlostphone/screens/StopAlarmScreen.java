/*
 * Shows the stop-alarm layout. stopAlarm stops RingAlarmService and then closes this screen.
 */
package smile.findlostphone.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import smile.findlostphone.R;
import smile.findlostphone.services.RingAlarmService;

/**
 * Shown while the alarm rings; its button stops the alarm.
 */
public class StopAlarmScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_alarm);
    }

    public void stopAlarm(View view) {
        // Stopping a service that is not running has no effect, so repeated taps do nothing more.
        stopService(new Intent(this, RingAlarmService.class));
        finish();
    }
}
