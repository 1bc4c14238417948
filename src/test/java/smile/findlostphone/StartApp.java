package smile.findlostphone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mapsapi.MapsApiServer;
import smile.findlostphone.New.StartingActivity;
import smile.findlostphone.screens.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here (README: the start command): the launcher, then the main screen,
 * with the maps-API stand-in running, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MapsApiServer server = TestSupport.startMapsServer();
        System.out.println("Maps API stand-in: " + server.getUrl());
        TestSupport.grantAll();
        StartingActivity start = Robolectric.setupActivity(StartingActivity.class);
        print(start);
        // Calls the launcher's button handler directly with a null view, the same path a tap
        // takes.
        start.start(null);
        // Robolectric only records the started intent, so the main screen is built from that
        // intent by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        print(main);
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped along with all its
     * children, and each non-empty text is printed on one line, with newlines turned into spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText().toString().replace('\n', ' ') + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
