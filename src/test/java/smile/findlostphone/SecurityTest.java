/*
 * Robolectric tests that run the phone-security features end to end. Each test saves command
 * settings through their screens or directly into AppPreferences, feeds in an SMS or boot
 * broadcast, and reads the result from Robolectric's shadows: started services and activities, the
 * last sent SMS, and device policy and keyguard state. setUp runs first and grants the
 * permissions, reports SMS support and clears any earlier sent message. The helpers wrap the
 * shared steps: receive delivers a built PDU and drains the main looper, lastSms reads what the
 * app sent, and command and saveCommand switch a command on.
 */
package smile.findlostphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import smile.findlostphone.models.AntiTheftModel;
import smile.findlostphone.models.CommandModel;
import smile.findlostphone.models.LockPhoneModel;
import smile.findlostphone.models.RingPhoneModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.screens.AntitheftScreen;
import smile.findlostphone.screens.GetPhoneLocationScreen;
import smile.findlostphone.screens.GetStolenPhoneDetailsScreen;
import smile.findlostphone.screens.MainActivity;
import smile.findlostphone.screens.RingPhoneScreen;
import smile.findlostphone.screens.StopAlarmScreen;
import smile.findlostphone.services.AdminReceiver;
import smile.findlostphone.services.RingAlarmService;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private Context app;

    @Before
    public void setUp() {
        app = TestSupport.app();
        TestSupport.grantAll();
        // Reports SMS messaging as a system feature, as a real phone would, so any check the app
        // makes for it passes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // The SmsManager shadow keeps the last sent message; clearing it lets lastSms return null
        // until this test sends one, which the boot test relies on before the SIM changes.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /**
     * Sets the trigger text and switch on any command model and returns the same object, so it can
     * be built inside a save call; the generic type keeps subclass setters such as setLockCode
     * usable on the result.
     */
    private static <T extends CommandModel> T command(T model, String command, boolean enabled) {
        model.setCommand(command);
        model.setEnabled(enabled);
        return model;
    }

    /** Fills and saves a command settings screen with the command switched on. */
    private static void saveCommand(Activity screen, String command) {
        ((EditText) screen.findViewById(R.id.commandEt)).setText(command);
        // One click turns the switch on only if the screen opens with it off, which this helper
        // assumes.
        screen.findViewById(R.id.enableSw).performClick();
        screen.findViewById(R.id.saveBtn).performClick();
        // Saving must close the screen, so a failed validation shows up here rather than in a
        // later assertion.
        assertTrue(screen.isFinishing());
    }

    private void receive(String from, String text) {
        // The broadcast is only queued; idling the main looper runs the receiver, and anything it
        // posts, before the caller asserts.
        app.sendBroadcast(TestSupport.sms(from, text));
        TestSupport.idle();
    }

    private ShadowSmsManager.TextSmsParams lastSms() {
        // Null when nothing has been sent since setUp; only the most recent message is kept, so
        // earlier sends within a test cannot be checked.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void ringCommandStartsTheAlarmWhoseScreenStopsIt() {
        saveCommand(Robolectric.setupActivity(RingPhoneScreen.class), "Ring Me");
        // The saved command is "Ring Me", but this text differs in case and has spaces around it,
        // so matching must ignore both.
        receive("+15550001", " ring me ");
        Intent started = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals(RingAlarmService.class.getName(), started.getComponent().getClassName());

        // ShadowMediaPlayer refuses a data source it has no info for; this registers the raw alarm
        // resource with a 250 ms duration and no preparation delay so the service can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://smile.findlostphone/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(250, 0));
        ServiceController<RingAlarmService> alarm = Robolectric.buildService(RingAlarmService.class, started).create().startCommand(0, 1);
        // The test depends on the service keeping its player in a field named mp; renaming that
        // field breaks this line.
        MediaPlayer first = ReflectionHelpers.getField(alarm.get(), "mp");
        assertTrue(first.isPlaying());
        // A second start command must release the first player, leaving it in the END state, and
        // StopAlarmScreen must have been opened.
        alarm.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        Intent screen = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(StopAlarmScreen.class.getName(), screen.getComponent().getClassName());

        // Built from the exact intent the service started, so the screen receives the same extras.
        StopAlarmScreen stop = Robolectric.buildActivity(StopAlarmScreen.class, screen).setup().get();
        stop.findViewById(R.id.stopAlarmBtn).performClick();
        // The stop button must stop RingAlarmService and close its own screen.
        assertEquals(RingAlarmService.class.getName(), shadowOf(stop).getNextStoppedService().getComponent().getClassName());
        assertTrue(stop.isFinishing());
    }

    @Test
    public void disabledOrOtherCommandsDoNothing() {
        // First a disabled command whose text matches, then an enabled one followed by extra
        // words: neither may start a service, so a match needs the switch on and the whole
        // message, not just a prefix.
        AppPreferences.saveRingPhoneModel(app, command(new RingPhoneModel(), "RING", false));
        receive("+15550001", "RING");
        AppPreferences.saveRingPhoneModel(app, command(new RingPhoneModel(), "RING", true));
        receive("+15550001", "RING NOW");
        assertNull(shadowOf(TestSupport.app()).getNextStartedService());
    }

    @Test
    public void lockCommandWithAdminSetsTheLockCodeAndLocks() {
        LockPhoneModel lock = command(new LockPhoneModel(), "LOCK", true);
        lock.setLockCode("4321");
        AppPreferences.saveLockPhoneModel(app, lock);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The shadow makes AdminReceiver an active admin; without that the app could not set a
        // password or lock the device.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        receive("+15550001", "lock");
        // The saved lock code must become the device password, and the lock must leave the
        // keyguard locked.
        assertEquals("4321", shadowOf(dpm).getLastSetPassword());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void locationCommandIsAnsweredWithTheMapsLink() {
        saveCommand(Robolectric.setupActivity(GetPhoneLocationScreen.class), "WHERE");
        // The reply must carry this stored location, 51.5 and -0.12, formatted as daddr=lat,lon.
        AppPreferences.saveLocation(app, 51.5, -0.12);
        receive("+15550001", "where");
        // The reply goes back to the number that sent the command.
        assertEquals("+15550001", lastSms().getDestinationAddress());
        assertEquals("https://maps.google.com/maps?daddr=51.5,-0.12", lastSms().getText());
    }

    @Test
    public void incomingLinkIsStoredAndListedInTheTrackFriendsDialog() {
        // This message is not a command but contains a maps link, from a number with no saved
        // settings; it must be stored as a tracked friend.
        receive("+15550002", "Home:\n https://maps.google.com/maps?daddr=40.7,-74.0");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.TrackFriendsBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView friends = dialog.findViewById(R.id.friendsLv);
        // Gives the list a size, as it would have on screen, before its rows are read.
        friends.measure(0, 0);
        friends.layout(0, 0, 400, 400);
        assertEquals(1, friends.getCount());
        // Row 0 is built through the adapter, and its number view must show the sender.
        assertEquals("+15550002", ((TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.numberTv)).getText().toString());
    }

    @Test
    public void bootWithAnotherSimWarnsBothNumbers() {
        // For anti-theft the command field holds the security code, and SIM-A is recorded as the
        // known SIM.
        AntiTheftModel model = command(new AntiTheftModel(), "1234", true);
        model.setPhone1("+15550011");
        model.setPhone2("+15550022");
        model.setCustomMsg("My SIM was changed");
        model.setSimIMEI("SIM-A");
        AppPreferences.saveAntitheftModel(app, model);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // Booting with the same SIM serial as the saved one must send nothing.
        shadowOf(telephony).setSimSerialNumber("SIM-A");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        assertNull(lastSms());

        // With a different serial the warning is sent; lastSms shows only the final send, which
        // must go to phone 2 with the custom message.
        shadowOf(telephony).setSimSerialNumber("SIM-B");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        assertEquals("+15550022", lastSms().getDestinationAddress());
        assertEquals("My SIM was changed", lastSms().getText());
    }

    @Test
    public void lockScreenAsksForAdminAndSavesOnlyWithACommand() {
        GetStolenPhoneDetailsScreen screen = Robolectric.setupActivity(GetStolenPhoneDetailsScreen.class);
        // Saving with an empty command must store nothing and put an error on the command field.
        screen.onClick(null);
        assertNull(AppPreferences.getLockPhoneModel(app));
        assertNotNull(((EditText) screen.findViewById(R.id.commandEt)).getError());

        ((EditText) screen.findViewById(R.id.commandEt)).setText("LOCK");
        ((EditText) screen.findViewById(R.id.lockCodeEt)).setText("9876");
        // Switching on asks the system to make the app a device admin before anything is saved.
        screen.findViewById(R.id.enableSw).performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // With the command now filled in, the same save stores the command, lock code and enabled
        // flag, and closes the screen.
        screen.onClick(null);
        LockPhoneModel saved = AppPreferences.getLockPhoneModel(app);
        assertEquals("LOCK", saved.getCommand());
        assertEquals("9876", saved.getLockCode());
        assertTrue(saved.getEnabled());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void antitheftScreenRefusesAShortCodeThenSavesAndInvites() {
        AntitheftScreen screen = Robolectric.setupActivity(AntitheftScreen.class);
        ((EditText) screen.findViewById(R.id.phoneEt1)).setText("+15550011");
        ((EditText) screen.findViewById(R.id.phoneEt2)).setText("+15550022");
        ((EditText) screen.findViewById(R.id.notificationMsgEt)).setText("Changed");
        EditText code = screen.findViewById(R.id.securityCodeEt);
        // A three-digit security code is refused, so nothing is saved and the field shows an
        // error; four digits pass below.
        code.setText("123");
        screen.onClick(null);
        assertNull(AppPreferences.getAntitheftModel(app));
        assertNotNull(code.getError());

        code.setText("1234");
        screen.findViewById(R.id.enableSw).performClick();
        screen.onClick(null);
        AntiTheftModel saved = AppPreferences.getAntitheftModel(app);
        assertEquals("+15550022", saved.getPhone2());
        assertEquals("1234", saved.getCommand());
        // No SIM is set up in this test, so the saved SIM id is the literal noSim rather than a
        // serial.
        assertEquals("noSim", saved.getSimIMEI());
        assertTrue(saved.getEnabled());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("+15550022", lastSms().getDestinationAddress());
        assertTrue(screen.isFinishing());
    }
}
