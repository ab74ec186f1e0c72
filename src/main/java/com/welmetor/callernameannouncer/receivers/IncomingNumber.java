/*
 * Handles phone-state and SMS broadcasts, opening MainActivity when the matching announce setting
 * is on. Both settings are read from AppPreferences on every broadcast. A ringing call passes its
 * number as the "PhoneNumber" extra; an SMS passes its sender as "PhoneNumber" and its text as
 * "messageBody". The call state is kept in the static field state, readable by other classes.
 */
package com.welmetor.callernameannouncer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.welmetor.callernameannouncer.activities.MainActivity;
import com.welmetor.callernameannouncer.preferences.AppPreferences;

public class IncomingNumber extends BroadcastReceiver
{
    public static String state;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean announceSms = AppPreferences.getSMSAnnouncer(context);
        boolean announceCall = AppPreferences.getCallerNameAnnouncer(context);
        state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Any action other than SMS receipt is handled as a phone-state change.
        if (!intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
        {
            String phNum = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (announceCall && state.equals(TelephonyManager.EXTRA_STATE_RINGING))
            {
                Intent i = new Intent(context, MainActivity.class);
                // A receiver has no activity task of its own, so the new-task flag is needed to
                // start an activity from here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("PhoneNumber", phNum);
                context.startActivity(i);
            }
        }
        else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
        {
            // From API 19 the platform helper parses the PDUs; older versions fall through to
            // manual parsing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                try
                {
                    // A multipart SMS arrives as several PDUs; their bodies are joined and
                    // MainActivity starts once.
                    String phoneNumber = null;
                    String messageBody = "";
                    for (SmsMessage smsMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent))
                    {
                        // Each part overwrites the sender, so the last part's address is used.
                        phoneNumber = smsMessage.getDisplayOriginatingAddress();
                        messageBody += smsMessage.getMessageBody();
                    }

                    if (announceSms)
                    {
                        Intent i = new Intent(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("PhoneNumber", phoneNumber);
                        i.putExtra("messageBody", messageBody);
                        context.startActivity(i);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                // Older platforms: read the first raw PDU directly from the extras
                try
                {
                    Bundle bundle = intent.getExtras();
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    // Only the first PDU is read, so for a multipart message just the first part's
                    // text is passed on.
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[0]);
                    String incomingPhoneNo = currentMessage.getDisplayOriginatingAddress();
                    String incomingMsg = currentMessage.getDisplayMessageBody();

                    if (announceSms)
                    {
                        Intent i = new Intent(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("PhoneNumber", incomingPhoneNo);
                        i.putExtra("messageBody", incomingMsg);
                        context.startActivity(i);
                    }
                } catch (Exception e)
                {
                    // Any failure while reading the PDUs is printed and no activity starts.
                    e.printStackTrace();
                }
            }
        }
    }
}
