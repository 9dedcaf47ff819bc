package ru.jalravia.autotermcontrolsms;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

/**
 * Sends an SMS from a chosen SIM card (used by sms_old for Android before 6.0).
 */
public class SimUtil {

    /**
     * Sends text to the number to through the SMS manager of the SIM subscription simId.
     * centerNumber is the service centre, or null for the SIM's own.
     */
    public static void sendSMS(Context context, int simId, String to, String centerNumber, String text,
                               PendingIntent sent, PendingIntent delivered) {
        SmsManager.getSmsManagerForSubscriptionId(simId).sendTextMessage(to, centerNumber, text, sent, delivered);
    }
}
