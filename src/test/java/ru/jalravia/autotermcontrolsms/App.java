package ru.jalravia.autotermcontrolsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app as a user does: from the start, through the screens that it opens. */
final class App {

    static File file() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.set");
    }

    static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file().toPath()), "UTF-8"));
    }

    static void write(JSONObject data) throws Exception {
        Files.write(file().toPath(), data.toString().getBytes("UTF-8"));
    }

    static JSONObject current() throws Exception {
        JSONObject data = data();
        return data.getJSONObject("5,1,1").getJSONObject(data.getJSONObject("2,1,1").getString("d"));
    }

    /** Sets key of the current device, as an earlier save would have. */
    static void device(String key, String value) throws Exception {
        JSONObject data = data();
        data.getJSONObject("5,1,1").getJSONObject(data.getJSONObject("2,1,1").getString("d")).put(key, value);
        write(data);
    }

    /** Opens the screen that from started last, as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Sends the result of a screen that from opened back to from, as Android does when it closes. */
    static void back(Activity from, Activity closed) {
        shadowOf(from).receiveResult(closed.getIntent(), Activity.RESULT_CANCELED, null);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Lets the screen lay itself out and run what it posted, as the next frames do. */
    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Fills the device form and saves it. */
    static void save(tuneActivity form, String phone, String name, int model, int modem) {
        ((TextView) form.findViewById(R.id.dataa)).setText(phone);
        ((TextView) form.findViewById(R.id.datab)).setText(name);
        ((RadioButton) form.findViewById(model)).setChecked(true);
        ((RadioButton) form.findViewById(modem)).setChecked(true);
        click(form, R.id.tunebb);
    }

    /** A first start, the first device saved in the form it opens; returns the main screen. */
    static paraActivity firstDevice(String phone, String name, int model, int modem) {
        paraActivity first = Robolectric.buildActivity(paraActivity.class).setup().get();
        tuneActivity form = open(first, tuneActivity.class);
        save(form, phone, name, model, modem);
        return open(form, paraActivity.class);
    }

    /** The text message that screen handed to the SMS app. */
    static Intent sms(Activity screen, String phone) {
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + phone, sms.getDataString());
        return sms;
    }

    private App() {
    }
}
