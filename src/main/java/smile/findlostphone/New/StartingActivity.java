/*
 * Shows the starting layout. When start is called with a view, it opens MainActivity on top of
 * this screen, which stays on the back stack.
 */
package smile.findlostphone.New;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import smile.findlostphone.R;
import smile.findlostphone.screens.MainActivity;

/**
 * The launcher: one button that opens the main screen.
 */
public class StartingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);
    }

    /**
     * Takes a View so that a layout click handler can name this method; the view itself is never
     * read.
     */
    public void start(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }
}
