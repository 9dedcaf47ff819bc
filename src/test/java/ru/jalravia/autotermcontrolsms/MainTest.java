/*
 * Checks the main screen's four buttons, the about screen's outgoing intents, and that the
 * language chosen in settings reaches titles, labels, toasts and dialogs on every screen. BUTTONS
 * and SCREENS are parallel arrays in the order paraActivity wires them, so index i pairs a button
 * with the screen it must open.
 */
package ru.jalravia.autotermcontrolsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private static final int[] BUTTONS = {R.id.fun_a, R.id.fun_b, R.id.fun_c, R.id.fun_d};
    private static final Class<?>[] SCREENS = {timeActivity.class, setsActivity.class, devsActivity.class, oursActivity.class};

    /**
     * The cast is needed because SCREENS holds Class<?> while App.open needs a Class of an
     * Activity type.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(paraActivity main, int i) {
        App.click(main, BUTTONS[i]);
        return App.open(main, (Class<Activity>) SCREENS[i]);
    }

    @Test
    public void eachButtonOpensItsScreenWhoseUpArrowReturnsToTheMainScreen() throws Exception {
        // Every screen shows key "2" of the current device in as_ea, here the model that the
        // datacd radio stores.
        paraActivity main = App.firstDevice("+100", "Car", R.id.datacd, R.id.datadb);
        for (int i = 0; i < BUTTONS.length; i++) {
            Activity screen = open(main, i);
            assertEquals("JALRAVIA Flow 14", App.text(screen, R.id.as_ea));
            // Changing key "2" in the file while the screen is open, then returning, proves main
            // rereads the device on each result; restoring it keeps the next pass's first
            // assertion valid.
            App.device("2", "Model " + i);
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(screen.isFinishing());
            App.back(main, screen);
            assertEquals("Model " + i, App.text(main, R.id.as_ea));
            App.device("2", "JALRAVIA Flow 14");
        }
    }

    @Test
    public void aboutOpensTheLinksTheMailAndATimePickerAndCloses() {
        paraActivity main = App.firstDevice("+100", "Car", R.id.dataca, R.id.datadb);
        oursActivity ours = (oursActivity) open(main, 3);
        String[] links = {"http://www.company.example", "http://www.company.example/partners", "http://www.company.example/privacy"};
        int[] blocks = {R.id.ours_b, R.id.ours_d, R.id.ours_e};
        // Blocks and links pair by index; each click must start an ACTION_VIEW with its link.
        for (int i = 0; i < blocks.length; i++) {
            App.click(ours, blocks[i]);
            Intent view = shadowOf(ours).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
        App.click(ours, R.id.ours_c);
        Intent mail = shadowOf(ours).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@company.example", mail.getDataString());

        App.click(ours, R.id.our_a);
        // The picker must be in 24-hour mode; after updateTime and OK, idle runs the posted
        // callback that writes the chosen time into our_a.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(picker).getIs24HourView());
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("Time is 21 hours 5 minutes", App.text(ours, R.id.our_a));

        // devsba is the close button on the about screen.
        App.click(ours, R.id.devsba);
        assertTrue(ours.isFinishing());
    }

    @Test
    public void theControlLanguageChosenInSettingsTranslatesEveryScreen() throws Exception {
        paraActivity main = App.firstDevice("+100", "Car", R.id.dataca, R.id.datadb);
        int[] languages = {R.string.en, R.string.ru, R.string.cz, R.string.de, R.string.fi, R.string.no};
        String[] arrays = {"tm", "se", "de", "om"};
        // Makes Robolectric reject an intent that no declared activity can handle, so each screen
        // opened below must be declared in the manifest.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int lang = 0; lang < languages.length; lang++) {
            setsActivity sets = (setsActivity) open(main, 1);
            App.idle();
            ((Spinner) sets.findViewById(R.id.set_g)).setSelection(lang);
            App.idle();
            App.back(main, sets);
            JSONObject texts = new JSONObject(main.getString(languages[lang]));
            JSONArray ma = texts.getJSONArray("ma");
            // Main's title is element 0 of "ma" and the label of the fourth button element 4, from
            // the language string picked by index "7".
            assertEquals(ma.getString(0), main.getTitle().toString());
            assertEquals(ma.getString(4), App.text(main, R.id.func_d));
            // Each screen's title is element 0 of its own array: tm, se, de and om in button
            // order.
            for (int i = 0; i < SCREENS.length; i++) {
                Activity screen = open(main, i);
                App.idle();
                assertEquals(texts.getJSONArray(arrays[i]).getString(0), screen.getTitle().toString());
            }
            // On the timer screen, func_a shows tm[2], fun_b shows toast ms[0], and fun_c opens a
            // dialog titled ga[0] whose neutral button reads dg[4].
            App.click(main, R.id.fun_a);
            timeActivity time = App.open(main, timeActivity.class);
            assertEquals(texts.getJSONArray("tm").getString(2), App.text(time, R.id.func_a));
            App.click(time, R.id.fun_b);
            assertEquals(texts.getJSONArray("ms").getString(0), ShadowToast.getTextOfLatestToast());
            App.click(time, R.id.fun_c);
            AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(texts.getJSONArray("ga").getString(0), shadowOf(reset).getTitle().toString());
            assertEquals(texts.getJSONArray("dg").getString(4), reset.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            App.click(main, R.id.fun_c);
            devsActivity devs = App.open(main, devsActivity.class);
            App.click(devs, R.id.devsba);
            tuneActivity form = App.open(devs, tuneActivity.class);
            // The device form's title is element 0 of "tu".
            assertEquals(texts.getJSONArray("tu").getString(0), form.getTitle().toString());
        }
    }
}
