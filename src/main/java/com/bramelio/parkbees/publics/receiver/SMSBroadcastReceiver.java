/*
 * Reads incoming SMS broadcasts and joins the message parts into one text. The first standalone
 * four-digit number in it goes to the registered listener's fillCode.
 */
package com.bramelio.parkbees.publics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Lookarounds reject digits on either side, so in "ref 98765 code 4821" the five-digit run is
     * skipped and "4821" is returned.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");
    private SmsListener listener;

    public interface SmsListener {
        void fillCode(String code);
    }

    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SMS_RECEIVED_ACTION.equals(intent.getAction()) || listener == null) return;
        Bundle extras = intent.getExtras();
        // "pdus" and "format" are the standard extras of the SMS-received broadcast; format tells
        // createFromPdu which encoding the bytes use.
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) return;
        String format = extras.getString("format");
        StringBuilder body = new StringBuilder();
        // Parts are appended in order, so a code split across a multipart message still matches.
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (message != null) body.append(message.getMessageBody());
        }
        Matcher m = CODE.matcher(body);
        if (m.find()) listener.fillCode(m.group(1));
    }
}
