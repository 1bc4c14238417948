/*
 * Robolectric tests that the help screen's buttons and the main screen's share buttons start the
 * expected intents. After each click the next started intent is read from the shadow, which
 * removes it, so every check sees the intent of the click just before it. The uninstall check runs
 * the confirmation dialog twice, first declining and then accepting.
 */
package smile.findlostphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import smile.findlostphone.screens.GeneralActivity;
import smile.findlostphone.screens.MainActivity;
import smile.findlostphone.services.AdminReceiver;

@RunWith(RobolectricTestRunner.class)
public class HelpShareTest {

    /**
     * Returns and removes the next intent the activity started, or null when none was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks one button of the most recent AlertDialog, then calls TestSupport.idle before the
     * caller asserts.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestSupport.idle();
    }

    @Test
    public void helpButtonsStartTheirIntentsAndUninstallOnlyAfterYes() {
        GeneralActivity help = Robolectric.setupActivity(GeneralActivity.class);
        help.moreApps(null);
        assertEquals(help.getString(R.string.more_apps_link), next(help).getDataString());
        help.rateUs(null);
        // Compared with a literal rather than the resource, so a change to store_link fails this
        // line.
        assertEquals("https://play.google.com/store/apps/details?id=smile.findlostphone", next(help).getDataString());
        help.privacyPolicy(null);
        assertEquals(help.getString(R.string.privacy_policy_link), next(help).getDataString());
        help.imb(null);
        assertEquals(help.getString(R.string.imb_link), next(help).getDataString());
        help.shareapp(null);
        Intent chooser = next(help);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent; its text must end with the store link that invitation
        // appends.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(help.getString(R.string.store_link)));

        DevicePolicyManager dpm = (DevicePolicyManager) help.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(help, AdminReceiver.class);
        // The app is made an active admin first, so the test can see the positive answer remove
        // it.
        shadowOf(dpm).setActiveAdmin(admin);
        help.uninstallApp(null);
        // Declining starts no intent and leaves the admin active.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(next(help));
        assertTrue(dpm.isAdminActive(admin));
        help.uninstallApp(null);
        // Accepting removes device admin and starts a delete intent for the app's own package.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent delete = next(help);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:smile.findlostphone", delete.getDataString());
        assertFalse(dpm.isAdminActive(admin));

        help.backToParent(null);
        assertTrue(help.isFinishing());
    }

    @Test
    public void mainScreenShareButtonsStartTheirIntents() {
        TestSupport.grantAll();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.whatsAppBtn).performClick();
        // With the target package not installed, no intent starts and the not-installed toast is
        // shown.
        assertNull(next(main));
        assertEquals(main.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering the package with the shadow package manager makes getPackageInfo succeed, so
        // the second click sends the text.
        shadowOf(main.getPackageManager()).installPackage(whatsApp);
        main.findViewById(R.id.whatsAppBtn).performClick();
        Intent send = next(main);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());

        main.findViewById(R.id.emailBtn).performClick();
        Intent mail = next(main);
        assertEquals("mailto:", mail.getDataString());
        assertEquals(main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        main.findViewById(R.id.smsBtn).performClick();
        Intent sms = next(main);
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith(main.getString(R.string.share_app_text)));
        main.findViewById(R.id.invite).performClick();
        // The invite button goes through a chooser, so the tracking text is read from the wrapped
        // intent.
        Intent invite = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.track_invite_text)));
    }
}
