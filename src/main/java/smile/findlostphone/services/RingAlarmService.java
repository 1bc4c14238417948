/*
 * Plays the alarm sound in a loop from a started service and opens StopAlarmScreen so the user can
 * end it; destroying the service stops and frees the player.
 */
package smile.findlostphone.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import smile.findlostphone.R;
import smile.findlostphone.screens.StopAlarmScreen;

public class RingAlarmService extends Service {
    MediaPlayer mp;
    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; the service runs only through start requests.
        return null;
    }



    @Override
    public void onDestroy() {

        mp.stop();
        mp.release();
        mp=null;


    }

    @Override
    public void onStart(Intent intent, int startid) {
        // A repeated start replaces the playing alarm, so the old player is released first.
        if (mp != null)
            mp.release();
        // MediaPlayer.create returns an already prepared player, so start can follow without a
        // prepare call.
        mp = MediaPlayer.create(this, R.raw.alarm);
        AudioManager audio= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to index 20 with no flags, so no volume UI is shown.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                20, 0);

        mp.start();

       Intent dialogIntent = new Intent(this, StopAlarmScreen.class);
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       startActivity(dialogIntent);
        mp.setOnCompletionListener(new MusicCompletionListener());
    }

    // Restarts playback each time the alarm sound finishes, so it loops
    class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("* music eneded*", "nothing");

            mp.start();

        }
    }


}
