/*
 * Robolectric tests that drive MainActivity the way the system would. putContact registers the
 * contacts provider with one contact before each test. receive sends a broadcast to the declared
 * receiver and opens the screen it started. spokenOnceReady marks the last speech engine ready and
 * returns what it spoke. Each announcement therefore passes through the receiver, onCreate and
 * onInit in that order, and preferences, permissions and stream volume must be set on the shared
 * application before the broadcast so onCreate reads them.
 */
package com.welmetor.callernameannouncer;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.media.AudioManager.STREAM_MUSIC;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;
import android.widget.Switch;

import com.android.providers.contacts.ContactsProvider;
import com.google.android.gms.ads.AdView;
import com.welmetor.callernameannouncer.activities.MainActivity;
import com.welmetor.callernameannouncer.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HexFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * putContact stores this number under the name "Alice"; any other number matches no contact.
     */
    private static final String ALICE = "+15551234567";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = app.getSystemService(AudioManager.class);

    private MainActivity open()
    {
        // setup runs the whole create-start-resume sequence, so each call gives a fresh screen
        // that rereads preferences.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Before
    public void putContact()
    {
        ContentValues contact = new ContentValues();
        contact.put(PhoneLookup.NUMBER, ALICE);
        contact.put(PhoneLookup.DISPLAY_NAME, "Alice");
        // Registered under the contacts authority so getContactName's PhoneLookup query reaches
        // it.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").insert(PhoneLookup.CONTENT_FILTER_URI, contact);
    }

    // Delivers the broadcast to the receiver that the manifest declares; opens what it started.
    private MainActivity receive(Intent broadcast)
    {
        // Clearing first keeps an earlier start from being taken as the result of this broadcast.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(broadcast);
        // Idling the main looper runs the receiver and lets its activity start be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Null means the receiver started nothing, which the tests expect for off-hook calls and
        // disabled announcers.
        return started == null ? null : Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    private static Intent call(String state, String number)
    {
        return new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state).putExtra(EXTRA_INCOMING_NUMBER, number);
    }

    // The speech engine reports ready, as the host would.
    private static List<String> spokenOnceReady()
    {
        // The last engine created is the one from the most recently opened announcement screen.
        ShadowTextToSpeech textToSpeech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        textToSpeech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return textToSpeech.getSpokenTextList();
    }

    @Test
    public void ringingCallFromContactSpeaksNameAtSavedVolume()
    {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        AppPreferences.setVolume(app, 7);
        receive(call(EXTRA_STATE_RINGING, ALICE));
        assertEquals(List.of("Alice"), spokenOnceReady());
        // onCreate has applied the saved 7 to the music stream.
        assertEquals(7, audioManager.getStreamVolume(STREAM_MUSIC));
    }

    @Test
    public void numberIsSpokenWithoutContactsPermissionOrMatchingContact()
    {
        // Without contacts permission, the number is spoken even though it belongs to Alice.
        receive(call(EXTRA_STATE_RINGING, ALICE));
        assertEquals(List.of(ALICE), spokenOnceReady());
        shadowOf(app).grantPermissions(READ_CONTACTS);
        // With permission but no matching contact, getContactName falls back to the number.
        receive(call(EXTRA_STATE_RINGING, "+15559876543"));
        assertEquals(List.of("+15559876543"), spokenOnceReady());
    }

    @Test
    public void offhookOrCallerNamesOffStartsNothingAndSilencesPendingName()
    {
        receive(call(EXTRA_STATE_RINGING, ALICE));
        // The off-hook call starts no screen, and the earlier ringing screen's onInit then finds
        // the call no longer ringing, so it speaks nothing.
        assertNull(receive(call(EXTRA_STATE_OFFHOOK, ALICE)));
        assertTrue(spokenOnceReady().isEmpty());
        AppPreferences.setCallerNameAnnouncer(app, false);
        // With caller names off, even a ringing call starts nothing.
        assertNull(receive(call(EXTRA_STATE_RINGING, ALICE)));
    }

    @Test
    public void smsSpeaksSenderNameThenTextOnlyWhenSmsAnnouncingIsOn()
    {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        // One SMS from +15551234567 in two parts, each an SMS-DELIVER PDU with the text "Hello".
        byte[] part = HexFormat.of().parseHex("00040B915155214365F700006210102100000005C8329BFD06");
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp").putExtra("pdus", new Object[]{part, part});
        // SMS announcing is off by default, so the first delivery starts nothing.
        assertNull(receive(sms));
        AppPreferences.setSMSAnnouncer(app, true);
        receive(sms);
        // The name comes first, then the body joined from both parts.
        assertEquals(List.of("Alice", "HelloHello"), spokenOnceReady());
    }

    @Test
    public void switchesAreSavedAndShownOnNewScreen()
    {
        MainActivity activity = open();
        Switch callerName = activity.findViewById(R.id.switchCallerName);
        Switch sms = activity.findViewById(R.id.switchSms);
        // Defaults are caller names on and SMS off.
        assertTrue(callerName.isChecked());
        assertFalse(sms.isChecked());
        // Each click flips a switch, and its listener saves the new state for the next screen to
        // read back.
        callerName.performClick();
        sms.performClick();
        activity = open();
        assertFalse(((Switch) activity.findViewById(R.id.switchCallerName)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switchSms)).isChecked());
    }

    @Test
    public void volumeSeekBarShowsStreamVolumeUntilSavedThenSavedVolume()
    {
        audioManager.setStreamVolume(STREAM_MUSIC, 4, 0);
        SeekBar seekBar = open().findViewById(R.id.seekBarVolume);
        assertEquals(audioManager.getStreamMaxVolume(STREAM_MUSIC), seekBar.getMax());
        // Nothing has been saved yet, so the bar shows the stream's current 4.
        assertEquals(4, seekBar.getProgress());
        // Setting progress in code still fires onProgressChanged, which saves 9.
        seekBar.setProgress(9);
        assertEquals(9, ((SeekBar) open().findViewById(R.id.seekBarVolume)).getProgress());
    }

    @Test
    public void firstOpenAndSwitchingOnWithoutItsPermissionAskForMissingPermissions()
    {
        shadowOf(app).grantPermissions(READ_CONTACTS, RECEIVE_SMS);
        ShadowActivity.PermissionsRequest request = shadowOf(open()).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, request.requestCode);
        // Contacts and SMS are already granted, so only phone state is expected to be asked for.
        assertArrayEquals(new String[]{READ_PHONE_STATE}, request.requestedPermissions);
        MainActivity activity = open();
        activity.findViewById(R.id.switchSms).performClick();
        Switch callerName = activity.findViewById(R.id.switchCallerName);
        callerName.performClick();
        // The second open asks nothing, the SMS switch turns on with its permission present, and
        // caller names turning off never asks.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        callerName.performClick();
        // Turning caller names back on without phone-state permission asks again with the same
        // code.
        assertEquals(MainActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void socialButtonsStartTheirIntents()
    {
        MainActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        String storeLink = "https://play.google.com/store/apps/details?id=com.welmetor.callernameannouncer";
        activity.findViewById(R.id.buttonShare).performClick();
        // Sharing goes through a chooser, so the text intent sits in its EXTRA_INTENT extra.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(activity.getString(R.string.app_name)) && text.endsWith(storeLink));
        activity.findViewById(R.id.buttonRate).performClick();
        assertEquals(storeLink, shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.buttonMoreApps).performClick();
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.buttonPrivacyPolicy).performClick();
        assertEquals("http://policy.example/privacy-policy.html", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void adViewLoadsRequestWithBothTestDevices()
    {
        MainActivity activity = open();
        // Both test-device ids from string resources must reach the loaded request, in this order.
        assertEquals(List.of(activity.getString(R.string.deviceTestIdAbd), activity.getString(R.string.deviceTestIdAnwar)),
                ((AdView) activity.findViewById(R.id.adView)).getAdRequest().getTestDevices());
    }
}
