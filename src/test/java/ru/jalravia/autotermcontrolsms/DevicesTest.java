/*
 * Drives the device list and the device form through the real screens under Robolectric and checks
 * both what they show and the JSON they leave in data.set. Each test starts from a first start
 * that stores one device, and some add a second through the list's add button. Helpers reach into
 * the list by child position: the scroll view holds one container, each of its children wraps a
 * row of four views (icon, title, edit, delete), so a layout change breaks row, rows, title and
 * icon together. Devices are found by name through key, because their keys in "5,1,1" come from
 * the form.
 */
package ru.jalravia.autotermcontrolsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric gives each test a fresh application with its own files dir, so data.set is absent at
 * the start and firstDevice really takes the first-start path of paraActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /** The main screen with two devices: "Car" (Flow 5, current) and "Van" (Flow 14, CINTERION). */
    private paraActivity main;

    /**
     * Car is saved by the form that the first start opens and becomes current; Van is added from
     * the list afterwards, and the defaults test shows that "d" still names Car after that. back
     * delivers the form's result to the list, as closing the form would.
     */
    private void twoDevices() {
        main = App.firstDevice("+100", "Car", R.id.dataca, R.id.datadb);
        devsActivity devs = openDevices();
        App.click(devs, R.id.devsba);
        tuneActivity form = App.open(devs, tuneActivity.class);
        App.save(form, "+200", "Van", R.id.datacd, R.id.datada);
        App.back(devs, form);
    }

    /**
     * Each call clicks the third main button and builds a new devsActivity, so a list opened after
     * a change is built from the file as it stands then.
     */
    private devsActivity openDevices() {
        App.click(main, R.id.fun_c);
        return App.open(main, devsActivity.class);
    }

    /** Row i of the list: icon, title (name above phone), edit, delete. */
    private static ViewGroup row(devsActivity devs, int i) {
        // The extra getChildAt(0) on the list item matters: the item is a wrapper and its first
        // child is the row of four views.
        ViewGroup list = (ViewGroup) ((ScrollView) devs.findViewById(R.id.devsab)).getChildAt(0);
        return (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
    }

    private static int rows(devsActivity devs) {
        return ((ViewGroup) ((ScrollView) devs.findViewById(R.id.devsab)).getChildAt(0)).getChildCount();
    }

    /**
     * Each half of the title is a group wrapping one TextView; for the first device this yields
     * "Car/+100", name first and phone second.
     */
    private static String title(ViewGroup row) {
        ViewGroup title = (ViewGroup) row.getChildAt(1);
        return ((TextView) ((ViewGroup) title.getChildAt(0)).getChildAt(0)).getText() + "/"
                + ((TextView) ((ViewGroup) title.getChildAt(1)).getChildAt(0)).getText();
    }

    private static int icon(ViewGroup row) {
        // Compares the drawable resource the ImageView was created from, so the active and plain
        // icons are told apart without comparing images.
        return shadowOf(((ImageView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Scans "5,1,1" for the device whose "1" equals name and returns null when none does, which
     * the delete test uses to prove an entry is gone. With duplicate names, the first in iteration
     * order wins.
     */
    private static String key(String name) throws Exception {
        JSONObject devices = App.data().getJSONObject("5,1,1");
        for (Iterator<String> keys = devices.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (devices.getJSONObject(key).getString("1").equals(name)) return key;
        }
        return null;
    }

    @Test
    public void listsEachDeviceWithTheCurrentOnesIconActive() {
        twoDevices();
        devsActivity devs = openDevices();
        assertEquals(2, rows(devs));
        assertEquals("Car/+100", title(row(devs, 0)));
        assertEquals(R.drawable.devcmdc_active, icon(row(devs, 0)));
        assertEquals("Van/+200", title(row(devs, 1)));
        assertEquals(R.drawable.devcmdc, icon(row(devs, 1)));
    }

    @Test
    public void tappingAnIconOrATitleMakesThatDeviceCurrentAndCloses() throws Exception {
        twoDevices();
        devsActivity devs = openDevices();
        // Child 0 is the icon; the list must already have written Van's key to "d" and be
        // finishing before main receives the result.
        row(devs, 1).getChildAt(0).performClick();
        assertTrue(devs.isFinishing());
        assertEquals(key("Van"), App.data().getJSONObject("2,1,1").getString("d"));
        // Main rereads "d" in onActivityResult and shows key "2" of that device in as_ea.
        App.back(main, devs);
        assertEquals("JALRAVIA Flow 14", App.text(main, R.id.as_ea));

        devs = openDevices();
        // Child 1, the title, must behave exactly like the icon.
        row(devs, 0).getChildAt(1).performClick();
        assertTrue(devs.isFinishing());
        App.back(main, devs);
        assertEquals("JALRAVIA Flow 5", App.text(main, R.id.as_ea));
    }

    @Test
    public void addOpensAnEmptyFormAndTheListShowsTheSavedDevice() {
        main = App.firstDevice("+100", "Car", R.id.dataca, R.id.datadb);
        devsActivity devs = openDevices();
        App.click(devs, R.id.devsba);
        // peek leaves the intent queued, so App.open can still take it. An empty "jed" differs
        // from the first start, which passes "1".
        Intent add = shadowOf(devs).peekNextStartedActivity();
        assertEquals("", add.getStringExtra("dev"));
        assertEquals("", add.getStringExtra("jed"));
        tuneActivity form = App.open(devs, tuneActivity.class);
        App.save(form, "+300", "Boat", R.id.datacc, R.id.datadb);
        // With "jed" empty the form starts nothing after saving, while on the first start it
        // returns to main.
        assertNull(shadowOf(form).getNextStartedActivity());
        App.back(devs, form);
        assertEquals(2, rows(devs));
        // The new device is appended, so it shows as the second row after Car.
        assertEquals("Boat/+300", title(row(devs, 1)));
    }

    @Test
    public void editOpensTheFilledFormAndDeleteRemovesTheRowClearingTheCurrentDevice() throws Exception {
        twoDevices();
        devsActivity devs = openDevices();
        // Child 2 is edit; the intent carries the device's key in "dev", which the form uses to
        // fill its fields.
        row(devs, 1).getChildAt(2).performClick();
        assertEquals(key("Van"), shadowOf(devs).peekNextStartedActivity().getStringExtra("dev"));
        tuneActivity form = App.open(devs, tuneActivity.class);
        assertEquals("+200", App.text(form, R.id.dataa));
        assertEquals("Van", App.text(form, R.id.datab));
        assertTrue(((RadioButton) form.findViewById(R.id.datacd)).isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.datada)).isChecked());

        // Closing without saving must leave the list as it was, so the rows below are still Car
        // then Van.
        App.back(devs, form);

        // Child 3 is delete. Removing Van, which is not current, keeps "d" on Car.
        row(devs, 1).getChildAt(3).performClick();
        assertEquals(1, rows(devs));
        assertNull(key("Van"));
        assertEquals(key("Car"), App.data().getJSONObject("2,1,1").getString("d"));
        // Deleting the last device, the current one, leaves "5,1,1" empty and "d" as "";
        // paraActivity then finds devs_get("") equal to "{}" and sends the next start straight to
        // the form.
        row(devs, 0).getChildAt(3).performClick();
        assertEquals(0, App.data().getJSONObject("5,1,1").length());
        assertEquals("", App.data().getJSONObject("2,1,1").getString("d"));
    }

    @Test
    public void editingWithNoCurrentDeviceMakesTheEditedOneCurrent() throws Exception {
        twoDevices();
        devsActivity devs = openDevices();
        // Deleting Car, the current row 0, clears "d" and moves Van up to row 0.
        row(devs, 0).getChildAt(3).performClick();
        assertEquals("", App.data().getJSONObject("2,1,1").getString("d"));
        row(devs, 0).getChildAt(2).performClick();
        // Saving the edit while "d" is "" must store Van's key in "d".
        App.save(App.open(devs, tuneActivity.class), "+200", "Van", R.id.datacd, R.id.datada);
        assertEquals(key("Van"), App.data().getJSONObject("2,1,1").getString("d"));
    }

    @Test
    public void tappingTheTopBlockShowsTheAppNameInASnackbar() {
        main = App.firstDevice("+100", "Car", R.id.dataca, R.id.datadb);
        devsActivity devs = openDevices();
        App.click(devs, R.id.devsa);
        // The Material snackbar's own text view id, found in the activity's view tree while the
        // snackbar is shown.
        TextView snack = devs.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(devs.getString(R.string.app_name), snack.getText().toString());
    }

    @Test
    public void savingANewDeviceStoresItsFieldsAndTheModelsDefaults() throws Exception {
        twoDevices();
        // R.string.pa holds arrays keyed by model index; Car uses "0", the van's model "3", and
        // the first radio model used with datacc "2".
        JSONObject pa = new JSONObject(main.getString(R.string.pa));
        JSONObject car = App.data().getJSONObject("5,1,1").getJSONObject(key("Car"));
        JSONObject van = App.data().getJSONObject("5,1,1").getJSONObject(key("Van"));
        // Key "0" holds the phone, "1" the name, "2" the model shown on screens, "3" the modem
        // string; "5", "a" and the timers "t" start empty.
        assertEquals("+100", car.getString("0"));
        assertEquals("JALRAVIA Flow 5", car.getString("2"));
        assertEquals("Q-START", car.getString("3"));
        assertEquals("*105#", car.getString("4"));
        assertEquals("", car.getString("5"));
        assertEquals("", car.getString("a"));
        assertEquals(0, car.getJSONObject("t").length());
        // Car's array fills keys 6 to 15, Van's only keys 6 and 7, and neither stores a key past
        // that.
        assertDefaults(pa.getJSONArray("0"), car, 16);
        assertEquals("CINTERION", van.getString("3"));
        assertDefaults(pa.getJSONArray("3"), van, 8);
        assertEquals(key("Car"), App.data().getJSONObject("2,1,1").getString("d"));
    }

    private static void assertDefaults(JSONArray defaults, JSONObject device, int keys) throws Exception {
        // Index k-5 skips element 0 of each array: with keys 8, key "6" must equal defaults[1] and
        // "7" defaults[2], then "8" must be absent.
        for (int k = 6; k < keys; k++) assertEquals(defaults.getString(k - 5), device.getString(Integer.toString(k)));
        assertFalse(device.has(Integer.toString(keys)));
    }

    @Test
    public void theFormsRadiosAndSwitchShowAndHideTheirBlocks() throws Exception {
        JSONObject data;
        main = App.firstDevice("+100", "Car", R.id.dataca, R.id.datadb);
        // Built directly with empty extras, outside the normal navigation; the first start above
        // has already written data.set.
        tuneActivity form = Robolectric.buildActivity(tuneActivity.class,
                new Intent().putExtra("dev", "").putExtra("jed", "")).setup().get();
        View modem = form.findViewById(R.id.tune_d);
        // At language index 0 both the modem block tune_d and tune_e start hidden.
        assertEquals(View.GONE, modem.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tune_e).getVisibility());
        ((RadioButton) form.findViewById(R.id.datacc)).setChecked(true);
        assertEquals(View.VISIBLE, modem.getVisibility());
        ((RadioButton) form.findViewById(R.id.datada)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.dataca)).setChecked(true);
        assertEquals(View.GONE, modem.getVisibility());
        // Choosing the first model again hides the modem block and puts the modem radio back to
        // datadb, even though datada was checked.
        assertTrue(((RadioButton) form.findViewById(R.id.datadb)).isChecked());
        ((RadioButton) form.findViewById(R.id.datacd)).setChecked(true);
        assertEquals(View.VISIBLE, modem.getVisibility());

        // Language index "7" = "1" must show tune_e and tune_f; checking datae hides tune_f, and
        // the save then stores "on" in key "4".
        data = App.data();
        data.getJSONObject("2,1,1").put("7", "1");
        App.write(data);
        form = Robolectric.buildActivity(tuneActivity.class,
                new Intent().putExtra("dev", "").putExtra("jed", "")).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tune_e).getVisibility());
        View text = form.findViewById(R.id.tune_f);
        assertEquals(View.VISIBLE, text.getVisibility());
        ((CompoundButton) form.findViewById(R.id.datae)).setChecked(true);
        assertEquals(View.GONE, text.getVisibility());
        App.save(form, "+400", "Bus", R.id.datacc, R.id.datada);
        JSONObject bus = App.data().getJSONObject("5,1,1").getJSONObject(key("Bus"));
        assertEquals("CINTERION", bus.getString("3"));
        assertEquals("on", bus.getString("4"));
    }

    @Test
    public void editingKeepsTimersAndOtherDevicesAndAModelChangeResetsTheParameters() throws Exception {
        twoDevices();
        JSONObject data = App.data();
        String car = key("Car");
        JSONObject device = data.getJSONObject("5,1,1").getJSONObject(car);
        // A timer and key "6" are set by hand to prove an edit keeps them.
        device.getJSONObject("t").put("1", "2030,01,02,03,04");
        device.put("6", "02:15");
        App.write(data);

        devsActivity devs = openDevices();
        row(devs, 0).getChildAt(2).performClick();
        tuneActivity form = App.open(devs, tuneActivity.class);
        // With the same model, the edit updates name and phone in place and leaves "6" and "t"
        // untouched.
        App.save(form, "+101", "Car 2", R.id.dataca, R.id.datadb);
        device = App.data().getJSONObject("5,1,1").getJSONObject(car);
        assertEquals("Car 2", device.getString("1"));
        assertEquals("02:15", device.getString("6"));
        assertEquals("2030,01,02,03,04", device.getJSONObject("t").getString("1"));
        // Still two devices: the edit rewrites the entry under the same key instead of adding one.
        assertEquals(2, App.data().getJSONObject("5,1,1").length());

        App.back(devs, form);
        row(devs, 0).getChildAt(2).performClick();
        form = App.open(devs, tuneActivity.class);
        // Switching to the datacc model replaces keys 6 to 11 with array "2" and drops the old
        // extras, yet keeps "t".
        App.save(form, "+101", "Car 2", R.id.datacc, R.id.datadb);
        device = App.data().getJSONObject("5,1,1").getJSONObject(car);
        JSONArray air = new JSONObject(main.getString(R.string.pa)).getJSONArray("2");
        assertDefaults(air, device, 12);
        assertEquals("2030,01,02,03,04", device.getJSONObject("t").getString("1"));
        assertEquals(2, App.data().getJSONObject("5,1,1").length());
    }

    @Test
    public void cancelAndUpCloseTheFormWithoutSaving() throws Exception {
        main = App.firstDevice("+100", "Car", R.id.dataca, R.id.datadb);
        String before = App.data().toString();
        tuneActivity form = Robolectric.buildActivity(tuneActivity.class,
                new Intent().putExtra("dev", "").putExtra("jed", "")).setup().get();
        ((TextView) form.findViewById(R.id.dataa)).setText("+500");
        // tuneba is cancel; it must finish the form without saving the typed phone.
        App.click(form, R.id.tuneba);
        assertTrue(form.isFinishing());

        form = Robolectric.buildActivity(tuneActivity.class,
                new Intent().putExtra("dev", "").putExtra("jed", "")).setup().get();
        ((TextView) form.findViewById(R.id.dataa)).setText("+500");
        form.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(form.isFinishing());
        // The file text is compared whole, so any write by either close path, even of equal values
        // in another order, would fail here.
        assertEquals(before, App.data().toString());
    }
}
