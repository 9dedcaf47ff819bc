/*
 * Checks the first and second launch of paraActivity against the app's stored JSON. On empty
 * storage the first launch writes default entries, finishes, and starts a form. Saving that form
 * leads back to a main screen that stays open. A later launch then reads the stored data, starts
 * nothing and shows the chosen model.
 */
package ru.jalravia.autotermcontrolsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartWritesDefaultsAndOpensTheFormWhoseSaveOpensTheMainScreen() throws Exception {
        paraActivity first = Robolectric.buildActivity(paraActivity.class).setup().get();
        // With nothing stored, the launch finishes itself rather than staying as the main screen.
        assertTrue(first.isFinishing());
        JSONObject data = App.data();
        assertEquals(first.getString(R.string.app_name), data.getJSONObject("1,1,1").getString("1"));
        JSONArray defaults = new JSONObject(first.getString(R.string.ps)).getJSONArray("0");
        // Entries 1 to 8 of the "0" array in R.string.ps become the defaults under "2,1,1"; entry
        // 0 of that array is not compared.
        for (int i = 1; i <= 8; i++) {
            assertEquals(defaults.getString(i), data.getJSONObject("2,1,1").getString(Integer.toString(i)));
        }
        // "d" starts empty and "5,1,1" starts as an empty object until the form is saved.
        assertEquals("", data.getJSONObject("2,1,1").getString("d"));
        assertEquals(0, data.getJSONObject("5,1,1").length());

        // peek rather than get leaves the intent queued for App.open, which builds the form from
        // the launch.
        Intent next = shadowOf(first).peekNextStartedActivity();
        assertEquals("", next.getStringExtra("dev"));
        assertEquals("1", next.getStringExtra("jed"));
        tuneActivity form = App.open(first, tuneActivity.class);
        App.save(form, "+100", "Car", R.id.datacc, R.id.datada);
        assertTrue(form.isFinishing());
        paraActivity main = App.open(form, paraActivity.class);
        assertFalse(main.isFinishing());
        // The model picked through R.id.datacc appears on the main screen as "JALRAVIA Air
        // series".
        assertEquals("JALRAVIA Air series", App.text(main, R.id.as_ea));

        // With data now stored, a fresh launch must not redirect and must show the saved model
        // directly.
        paraActivity second = Robolectric.buildActivity(paraActivity.class).setup().get();
        assertFalse(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals("Heater control", second.getTitle().toString());
        assertEquals("JALRAVIA Air series", App.text(second, R.id.as_ea));
    }
}
