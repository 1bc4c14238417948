/*
 * Checks the start-up path in one test. The launcher's start handler must open MainActivity, which
 * must come up with its toolbar, drawer, navigation view, custom map fragment and security
 * progress bar. Pressing back must then return to the launcher as a fresh task.
 */
package smile.findlostphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.kofigyan.stateprogressbar.StateProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import smile.findlostphone.New.StartingActivity;
import smile.findlostphone.screens.MainActivity;
import smile.findlostphone.utils.CustomSupportMapFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWhichComesUpWholeAndBackReturnsToLauncher() {
        StartingActivity start = Robolectric.setupActivity(StartingActivity.class);
        // A null view is passed because the handler is called directly rather than from a click.
        start.start(null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is only recorded, so the activity is built from it to follow the same
        // path as a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Drains the tasks the screen posted during setup, so the views and fragments checked
        // below are in place.
        TestSupport.idle();
        assertNotNull(main.findViewById(R.id.toolbar));
        assertTrue(main.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(main.findViewById(R.id.nav_view) instanceof NavigationView);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.map) instanceof CustomSupportMapFragment);
        // With nothing saved in this test, the security bar must show the lowest of its four
        // levels.
        assertEquals("1/4: Weak", ((StateProgressBar) main.findViewById(R.id.securitProgress)).getText().toString());

        main.onBackPressed();
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(StartingActivity.class.getName(), back.getComponent().getClassName());
        // The flags are compared as a whole, so any extra flag on the back intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, back.getFlags());
    }
}
