/*
 * Receives incoming SMS and hands each message's text to the bound listener (Login, which fills
 * the OTP field from it).
 */
package nic.in.mhariyali;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public class MySMSBroadCastReceiver extends BroadcastReceiver {

    private static MessageListener listener;

    public static void bindListener(MessageListener messageListener) {
        listener = messageListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            listener.messageReceived(message.getMessageBody());
        }
    }
}
