/*
 * Launches MainActivity under Robolectric and renders its window into target/main-screen.png. When
 * the "number" system property is set, it also simulates a ringing call from that number and
 * prints what was spoken. An optional "name" property first stores that number as a contact so the
 * name is announced instead of the number. The call follows the same order as the tests: grant
 * permissions, broadcast, idle the looper, open the started screen, then report the engine ready.
 */
package com.welmetor.callernameannouncer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.providers.contacts.ContactsProvider;
import com.welmetor.callernameannouncer.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.FileOutputStream;

/**
 * The app's start, not a test: it does the Android host's part under Robolectric (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // The launch intent has no phone number extra, so this first screen only shows the
        // settings and speaks nothing.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size as laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/main-screen.png"));
        System.out.println("Saved target/main-screen.png");

        String number = System.getProperty("number");
        if (number == null)
        {
            return;
        }
        if (System.getProperty("name") != null)
        {
            ContentValues contact = new ContentValues();
            contact.put(PhoneLookup.NUMBER, number);
            contact.put(PhoneLookup.DISPLAY_NAME, System.getProperty("name"));
            contacts.insert(PhoneLookup.CONTENT_FILTER_URI, contact);
        }
        // Grants whatever the first open asked for, so the announcement runs with those
        // permissions.
        shadowOf(app).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Clearing ensures that the next started activity is the one caused by the call broadcast.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE,
                TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the started screen resolves the name and creates the speech engine from its
        // intent.
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowTextToSpeech textToSpeech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reporting ready while the state is still ringing lets onInit speak the name.
        textToSpeech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        System.out.println("Spoken: " + textToSpeech.getSpokenTextList());
    }
}
