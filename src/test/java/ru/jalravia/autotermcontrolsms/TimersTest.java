/*
 * Drives the timer screen end to end against the stored JSON and the SMS it starts. Each test
 * creates a device with App.firstDevice, opens timeActivity from the main screen, then adds timers
 * through the date and time pickers, taps list rows, or presses menu buttons. Assertions read the
 * current device's "t" map of timers and its "a" active key. They also check list rows and clock
 * icons by child position, and the message body addressed to "+100". Minute counts are derived
 * after the app sends, so sent() allows for one minute boundary passing in between.
 */
package ru.jalravia.autotermcontrolsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    /**
     * One day in milliseconds, 86,400,000, used to build clamp limits and past starts.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Set by open(); every test calls open() first, and the other helpers use this screen.
     */
    private timeActivity time;

    /**
     * model and modem are the view ids that App.firstDevice picks when it creates the device.
     */
    private void open(int model, int modem) {
        paraActivity main = App.firstDevice("+100", "Car", model, modem);
        App.click(main, R.id.fun_a);
        time = App.open(main, timeActivity.class);
    }

    /** A start days from now at the current hour and minute, with no seconds. */
    private static Calendar start(int days) {
        // Because seconds are zeroed, the result lies up to 59 seconds before exactly that many
        // days from now.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, days);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    private static String stored(long when) {
        // Same five comma-separated, zero-padded fields that the app stores per timer, in the
        // default time zone that Calendar.getInstance also uses.
        return new SimpleDateFormat("yyyy,MM,dd,HH,mm").format(new Date(when));
    }

    private static void press(AlertDialog dialog, int button) {
        // App.idle runs after each click, and the following getLatestDialog calls rely on the next
        // dialog already being shown.
        dialog.getButton(button).performClick();
        App.idle();
    }

    /** Picks the date, then the time, of start in the pickers that fun_a opens. */
    private void add(Calendar start) {
        App.click(time, R.id.fun_a);
        // The time picker only appears after the date picker's positive button, so the two must be
        // handled in this order.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        press(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
        press(clock, DialogInterface.BUTTON_POSITIVE);
    }

    /** Adds the timer and confirms it; returns the minutes to its start that the message must give. */
    private long addAndConfirm(Calendar start) {
        add(start);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Integer division truncates: at 10:15:30 a start tomorrow at 10:15:00 lies 86,370,000 ms
        // ahead, which gives 1439 minutes.
        return (start.getTimeInMillis() - System.currentTimeMillis()) / 60000;
    }

    private String body() {
        return App.sms(time, "+100").getStringExtra("sms_body");
    }

    /** The body with M's minutes, which may have passed a minute boundary since, put back to minutes. */
    private String sent(long minutes) {
        // The app's count can be one higher than the test's later one; for example "M1440" sent
        // with 1439 computed here becomes "M1439".
        return body().replace(Long.toString(minutes + 1), Long.toString(minutes));
    }

    private ViewGroup row(int i) {
        // The scroll view's single child holds the rows, and each row's first child holds the
        // clock, text and delete views.
        ViewGroup list = (ViewGroup) ((ScrollView) time.findViewById(R.id.scroll)).getChildAt(0);
        return (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
    }

    private int rows() {
        return ((ViewGroup) ((ScrollView) time.findViewById(R.id.scroll)).getChildAt(0)).getChildCount();
    }

    private int clock(int i) {
        // The clock ImageView sits inside the row's first child; getCreatedFromResId gives the
        // drawable resource id to compare with R.drawable.clock or clock_active.
        return shadowOf(((ImageView) ((ViewGroup) row(i).getChildAt(0)).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private static void timer(String key, long when) throws Exception {
        JSONObject data = App.data();
        // The current device key is "d" under "2,1,1", and that device's record under "5,1,1"
        // holds the "t" timers; the screen does not see the change until it redeploys.
        data.getJSONObject("5,1,1").getJSONObject(data.getJSONObject("2,1,1").getString("d")).getJSONObject("t").put(key, stored(when));
        App.write(data);
    }

    @Test
    public void addingATimerStoresListsConfirmsAndSendsIt() throws Exception {
        // dataca with datadb gives the "JALRAVIA Flow 5" model, whose message uses lettered
        // fields.
        open(R.id.dataca, R.id.datadb);
        assertEquals("Timers", time.getTitle().toString());
        assertEquals("JALRAVIA Flow 5", App.text(time, R.id.as_ea));
        Calendar start = start(1);
        App.click(time, R.id.fun_a);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        press(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(clock).getIs24HourView());
        // The time picker opens on a 24-hour clock at the current hour.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), shadowOf(clock).getHourOfDay());
        clock.updateTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
        press(clock, DialogInterface.BUTTON_POSITIVE);

        JSONObject timers = App.current().getJSONObject("t");
        assertEquals(1, timers.length());
        // The app picks the timer's key itself, so it is read back through names().
        assertEquals(stored(start.getTimeInMillis()), timers.getString(timers.names().getString(0)));
        assertEquals(1, rows());
        String[] parts = stored(start.getTimeInMillis()).split(",");
        TextView shown = (TextView) ((ViewGroup) ((ViewGroup) row(0).getChildAt(1)).getChildAt(0)).getChildAt(0);
        // The list shows the stored parts reordered as day.month.year.
        assertEquals("Date: " + parts[2] + "." + parts[1] + "." + parts[0], shown.getText().toString());
        assertEquals(R.drawable.clock, clock(0));

        // Adding a timer ends in a confirmation dialog before anything is sent.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Send the timer to the heater?", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        long minutes = (start.getTimeInMillis() - System.currentTimeMillis()) / 60000;
        assertEquals(timers.names().getString(0), App.current().getString("a"));
        assertEquals(R.drawable.clock_active, clock(0));
        // M carries the whole minutes until the start.
        assertEquals("*5.P1,E0,T30,M" + minutes + "#", sent(minutes));
    }

    @Test
    public void aStartInThePastShowsTheToastAndStoresNothing() throws Exception {
        open(R.id.dataca, R.id.datadb);
        add(start(-1));
        assertEquals("The start must lie between now and -- 4 days ahead.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, App.current().getJSONObject("t").length());
        // A rejected start also starts no SMS activity.
        assertNull(shadowOf(time).getNextStartedActivity());
    }

    @Test
    public void aStartTooFarAheadIsClampedToTheModulesDays() throws Exception {
        // The datacc model limits starts to 4 days ahead, and clamping replaces the picked day
        // rather than rejecting it.
        open(R.id.datacc, R.id.datadb);
        long before = System.currentTimeMillis();
        add(start(10));
        JSONObject timers = App.current().getJSONObject("t");
        String clamped = timers.getString(timers.names().getString(0));
        // The clamp follows the clock at the time of adding, so either side of a minute boundary
        // is accepted.
        assertTrue(clamped.equals(stored(before + 4 * DAY)) || clamped.equals(stored(System.currentTimeMillis() + 4 * DAY)));

        // After switching to the CINTERION modem the same model's limit drops to 3 days.
        App.device("3", "CINTERION");
        before = System.currentTimeMillis();
        add(start(10));
        timers = App.current().getJSONObject("t");
        // Index 1 assumes the new timer is listed after the one added first.
        clamped = timers.getString(timers.names().getString(1));
        assertTrue(clamped.equals(stored(before + 3 * DAY)) || clamped.equals(stored(System.currentTimeMillis() + 3 * DAY)));
    }

    @Test
    public void tappingAClockActivatesAndSendsAPastOneRollsBackTheActiveOneClears() throws Exception {
        open(R.id.dataca, R.id.datadb);
        Calendar start = start(2);
        // Timer "1" starts in two days and timer "2" started a day ago; app_deploy rebuilds the
        // list from the written data.
        timer("1", start.getTimeInMillis());
        timer("2", System.currentTimeMillis() - DAY);
        time.app_deploy();

        // The first row is expected to be timer "1"; tapping its clock makes it active and sends
        // it.
        row(0).getChildAt(0).performClick();
        long minutes = (start.getTimeInMillis() - System.currentTimeMillis()) / 60000;
        assertEquals("1", App.current().getString("a"));
        assertEquals(R.drawable.clock_active, clock(0));
        assertEquals("*5.P1,E0,T30,M" + minutes + "#", sent(minutes));

        // A past timer cannot become active: "a" keeps "1", a toast shows, and nothing is sent.
        row(1).getChildAt(0).performClick();
        assertEquals("1", App.current().getString("a"));
        assertEquals("The start must lie between now and -- 4 days ahead.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(time).getNextStartedActivity());

        // Tapping the active timer's clock again clears "a" and sends the bare "*5#".
        row(0).getChildAt(0).performClick();
        assertEquals("", App.current().getString("a"));
        assertEquals(R.drawable.clock, clock(0));
        assertEquals("*5#", body());
    }

    @Test
    public void deletingATimerRemovesItAndClearsTheActiveMarker() throws Exception {
        open(R.id.dataca, R.id.datadb);
        addAndConfirm(start(1));
        // The confirmation's SMS is taken out of the way, so the final check sees only what the
        // delete started.
        body();
        String key = App.current().getString("a");
        // The row's third child is the delete control.
        row(0).getChildAt(2).performClick();
        assertEquals(0, rows());
        assertFalse(App.current().getJSONObject("t").has(key));
        assertEquals("", App.current().getString("a"));
        assertNull(shadowOf(time).getNextStartedActivity());
    }

    @Test
    public void statusRequestAndResetDialog() throws Exception {
        open(R.id.dataca, R.id.datadb);
        App.click(time, R.id.fun_b);
        // fun_b sends the status request "*6#".
        assertEquals("*6#", body());
        addAndConfirm(start(1));
        body();
        App.click(time, R.id.fun_c);
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reset", shadowOf(reset).getTitle().toString());
        // Confirming the reset sends "*5#" and clears the active marker.
        press(reset, DialogInterface.BUTTON_POSITIVE);
        assertEquals("*5#", body());
        assertEquals("", App.current().getString("a"));
    }

    @Test
    public void airSeriesWithQStartAddsItsFields() {
        open(R.id.datacc, R.id.datadb);
        long minutes = addAndConfirm(start(1));
        assertEquals("*5.P1,E0,T30,M" + minutes + ",W1,S20,I1,p5#", sent(minutes));
    }

    @Test
    public void cinterionSendsTheValuesWithoutLetters() throws Exception {
        open(R.id.datacc, R.id.datada);
        long minutes = addAndConfirm(start(1));
        // With the datada modem the same values go out without their letters, in the same order.
        assertEquals("*5.1,0,30," + minutes + ",1,20,1,5#", sent(minutes));

        // Switching to the Flow 14 model drops the four extra fields, leaving four values.
        App.device("2", "JALRAVIA Flow 14");
        minutes = addAndConfirm(start(1));
        assertEquals("*5.1,0,30," + minutes + "#", sent(minutes));
    }
}
