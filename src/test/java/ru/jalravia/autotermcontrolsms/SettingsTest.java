/*
 * Checks the settings screen against the "2,1,1" object of data.set: switches and spinners show
 * the stored values, each change is written back at once, and request and send hand an SMS for the
 * current device to the SMS app. Each test starts from a first start with one device; values
 * written with setting or App.device before openSettings are shown by the new screen.
 */
package ru.jalravia.autotermcontrolsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The five switches in screen order; the first two are checked against keys "1" and "2" below.
     */
    private static final int[] SWITCHES = {R.id.set_a, R.id.set_b, R.id.set_c, R.id.set_d, R.id.set_e};

    private paraActivity main;

    /**
     * Stores the main screen in the field, so later openSettings calls go through it again.
     */
    private setsActivity open(int model, int modem) {
        main = App.firstDevice("+100", "Car", model, modem);
        return openSettings();
    }

    private setsActivity openSettings() {
        App.click(main, R.id.fun_b);
        setsActivity sets = App.open(main, setsActivity.class);
        // Lets spinners post their initial selection first, so it does not override a later choose
        // or save a stray value.
        App.idle();
        return sets;
    }

    private static boolean on(setsActivity sets, int id) {
        return ((CompoundButton) sets.findViewById(id)).isChecked();
    }

    /**
     * idle after setSelection lets the listener run and write the choice to the file.
     */
    private static void choose(setsActivity sets, int spinner, int item) {
        ((Spinner) sets.findViewById(spinner)).setSelection(item);
        App.idle();
    }

    /**
     * Writes one key of "2,1,1" straight to the file, as an earlier save would have.
     */
    private static void setting(String key, String value) throws Exception {
        JSONObject data = App.data();
        data.getJSONObject("2,1,1").put(key, value);
        App.write(data);
    }

    @Test
    public void showsTheSavedStatesAndSavesEachChange() throws Exception {
        main = App.firstDevice("+100", "Car", R.id.dataca, R.id.datadb);
        // Forcing "3" and "8" to "1" gives a known mix of states for the screen to show.
        setting("3", "1");
        setting("8", "1");
        setsActivity sets = openSettings();
        // Expected switch states with "3" forced on; set_h shows position 1 from "8", and set_i
        // the current device's name.
        boolean[] saved = {true, false, true, true, false};
        for (int i = 0; i < 5; i++) assertEquals(saved[i], on(sets, SWITCHES[i]));
        assertEquals(1, ((Spinner) sets.findViewById(R.id.set_h)).getSelectedItemPosition());
        assertEquals("Car", App.text(sets, R.id.set_i));
        assertEquals("JALRAVIA Flow 5", App.text(sets, R.id.as_ea));

        // Each click stores its new state at once: set_b turns on and writes "1", set_a turns off
        // and writes "0"; choosing position 0 writes "8" as "0".
        App.click(sets, R.id.set_b);
        assertEquals("1", App.data().getJSONObject("2,1,1").getString("2"));
        App.click(sets, R.id.set_a);
        assertEquals("0", App.data().getJSONObject("2,1,1").getString("1"));
        choose(sets, R.id.set_h, 0);
        assertEquals("0", App.data().getJSONObject("2,1,1").getString("8"));
    }

    @Test
    public void theControlLanguageRelabelsTheScreenAndShowsPointEOnlyForIndexOne() throws Exception {
        // At language index 0 the title is English and point_e is hidden.
        setsActivity sets = open(R.id.dataca, R.id.datadb);
        assertEquals("Settings", sets.getTitle().toString());
        assertEquals(View.GONE, sets.findViewById(R.id.point_e).getVisibility());
        // Index 3 is stored as "7" and relabels the open screen at once, without reopening it.
        choose(sets, R.id.set_g, 3);
        assertEquals("3", App.data().getJSONObject("2,1,1").getString("7"));
        assertEquals("Einstellungen", sets.getTitle().toString());
        assertEquals("Einstellungen senden", App.text(sets, R.id.func_b));
        // Index 1 is the only one tested to show point_e.
        choose(sets, R.id.set_g, 1);
        assertEquals("Настройки", sets.getTitle().toString());
        assertEquals(View.VISIBLE, sets.findViewById(R.id.point_e).getVisibility());
    }

    @Test
    public void theDeviceBlockOpensDevicesAndShowsTheChosenDeviceOnReturn() throws Exception {
        setsActivity sets = open(R.id.dataca, R.id.datadb);
        // setsa opens the device list from settings, as the main screen's button does.
        App.click(sets, R.id.setsa);
        devsActivity devs = App.open(sets, devsActivity.class);
        App.click(devs, R.id.devsba);
        tuneActivity form = App.open(devs, tuneActivity.class);
        App.save(form, "+200", "Van", R.id.datacd, R.id.datadb);
        App.back(devs, form);
        // names().getString(1) takes the second key of "5,1,1", Van's when the object keeps
        // insertion order, and makes it current directly in the file.
        setting("d", App.data().getJSONObject("5,1,1").names().getString(1));
        // Passing the same closed list twice simulates two returns; set_i must follow "d", and
        // show "No device chosen" once it is "".
        App.back(sets, devs);
        assertEquals("Van", App.text(sets, R.id.set_i));
        setting("d", "");
        App.back(sets, devs);
        assertEquals("No device chosen", App.text(sets, R.id.set_i));
    }

    @Test
    public void requestSendsStarNineHash() {
        // Request sends "*9#" by ACTION_SENDTO to the current device's phone.
        setsActivity sets = open(R.id.datacc, R.id.datada);
        App.click(sets, R.id.fun_a);
        assertEquals("*9#", App.sms(sets, "+100").getStringExtra("sms_body"));
    }

    @Test
    public void sendBuildsTheSettingsCommandAndIsHiddenForCinterion() throws Exception {
        setsActivity sets = open(R.id.dataca, R.id.datadb);
        App.click(sets, R.id.fun_b);
        // The command is built from the stored settings; with the first start's defaults and the
        // first model it reads "*15.P1,E0,C1,L0#".
        assertEquals("*15.P1,E0,C1,L0#", App.sms(sets, "+100").getStringExtra("sms_body"));

        // A device whose key "3" holds that modem string gets point_d, point_e, point_f and the
        // send button hidden.
        App.device("3", "CINTERION");
        sets = openSettings();
        for (int id : new int[] {R.id.point_d, R.id.point_e, R.id.point_f, R.id.fun_b}) {
            assertEquals(View.GONE, sets.findViewById(id).getVisibility());
        }
    }

    @Test
    public void theReplyLanguageRuleOfFlow5DiffersFromTheOtherModels() throws Exception {
        setsActivity sets = open(R.id.dataca, R.id.datadb);
        // With "6" set to "2" the command keeps L0 for the first model but ends in L1 once key "2"
        // of the device names another model.
        setting("6", "2");
        App.click(sets, R.id.fun_b);
        assertEquals("*15.P1,E0,C1,L0#", App.sms(sets, "+100").getStringExtra("sms_body"));

        App.device("2", "JALRAVIA Air series");
        App.click(sets, R.id.fun_b);
        assertEquals("*15.P1,E0,C1,L1#", App.sms(sets, "+100").getStringExtra("sms_body"));
    }

    @Test
    public void resetDialogRestoresTheDefaultsOnlyOnOk() throws Exception {
        setsActivity sets = open(R.id.dataca, R.id.datadb);
        // set_a is turned off first so that reset has something to restore; cancel must keep "0"
        // and OK must write "1" and recheck the switch.
        App.click(sets, R.id.set_a);
        App.click(sets, R.id.fun_c);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reset", shadowOf(dialog).getTitle().toString());
        assertEquals("Restore the default values?", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        App.idle();
        assertEquals("0", App.data().getJSONObject("2,1,1").getString("1"));

        App.click(sets, R.id.fun_c);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("1", App.data().getJSONObject("2,1,1").getString("1"));
        assertTrue(on(sets, R.id.set_a));
    }

    @Test
    public void withNoCurrentDeviceRequestAndSendOpenNothing() throws Exception {
        // With "d" empty, request and send start no activity and the screen stays open.
        main = App.firstDevice("+100", "Car", R.id.dataca, R.id.datadb);
        setting("d", "");
        setsActivity sets = openSettings();
        App.click(sets, R.id.fun_a);
        App.click(sets, R.id.fun_b);
        assertNull(shadowOf(sets).getNextStartedActivity());
        assertFalse(sets.isFinishing());
    }
}
