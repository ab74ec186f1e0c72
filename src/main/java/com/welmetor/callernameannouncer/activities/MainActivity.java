/*
 * Shows the announcer settings and, when its intent carries a phone number, speaks the caller's
 * name or an SMS. onCreate binds the two switches and the volume seek bar to AppPreferences. For
 * an announcement, it also resolves the name, applies any saved volume to the music stream and
 * creates the TextToSpeech engine. callerName and messageBody are set before the engine exists,
 * and onInit reads them once the engine reports ready. The listeners write preferences, and a
 * switch turned on without its permission triggers a permission request.
 */
package com.welmetor.callernameannouncer.activities;

import android.app.Activity;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.welmetor.callernameannouncer.R;
import com.welmetor.callernameannouncer.preferences.AppPreferences;
import com.welmetor.callernameannouncer.receivers.IncomingNumber;
import com.welmetor.callernameannouncer.utils.InitAdview;
import com.welmetor.callernameannouncer.utils.Permissions;
import com.welmetor.callernameannouncer.utils.SocialManager;

// The main screen. Started by IncomingNumber with "PhoneNumber", it also speaks the caller's name.
public class MainActivity extends Activity implements TextToSpeech.OnInitListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Request code used by both permission requests here, the first-open one and the one from a
     * switch being turned on.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Created only for an announcement and null on a plain launch, which is why onDestroy checks
     * it.
     */
    private TextToSpeech textToSpeech;
    private String callerName;
    /**
     * Taken from the "messageBody" extra; when non-null, onInit treats the start as an SMS and
     * ignores the call state.
     */
    private String messageBody;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new InitAdview(this);

        // Permissions are requested at launch only until the app is recorded as opened once.
        if (!AppPreferences.isOpenedOnce(this))
        {
            Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
        }

        Switch callerNameSwitch = findViewById(R.id.switchCallerName);
        callerNameSwitch.setChecked(AppPreferences.getCallerNameAnnouncer(this));
        callerNameSwitch.setOnCheckedChangeListener(this);
        Switch smsSwitch = findViewById(R.id.switchSms);
        smsSwitch.setChecked(AppPreferences.getSMSAnnouncer(this));
        smsSwitch.setOnCheckedChangeListener(this);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int volume = AppPreferences.getVolume(this);
        SeekBar volumeSeekBar = findViewById(R.id.seekBarVolume);
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // A saved volume of -1 means nothing was saved yet, so the bar shows the current stream
        // volume; with nothing saved and the stream at 4, progress starts at 4.
        volumeSeekBar.setProgress(volume == -1 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : volume);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        String phoneNumber = getIntent().getStringExtra("PhoneNumber");
        if (phoneNumber != null)
        {
            // Without contacts permission the raw number is announced; with it, getContactName
            // still falls back to the number when no contact matches.
            callerName = Permissions.hasReadContactsPermission(this) ? getContactName(phoneNumber) : phoneNumber;
            messageBody = getIntent().getStringExtra("messageBody");
            // The saved volume reaches the stream only here, before an announcement; -1 leaves the
            // stream as it is.
            if (volume != -1)
            {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
            textToSpeech = new TextToSpeech(this, this);
        }
    }

    /**
     * Queries PhoneLookup's filter URI with the URI-encoded number and takes the first row's only
     * column; a null cursor or no rows yields the number itself.
     */
    private String getContactName(String phoneNumber)
    {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String name = phoneNumber;
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    @Override
    public void onInit(int status)
    {
        if (status != TextToSpeech.SUCCESS)
        {
            return;
        }
        // An SMS is spoken whatever the call state, but a call name only if the state is still
        // ringing when the engine is ready, so a call answered first stays silent.
        if (messageBody != null)
        {
            // QUEUE_ADD plays the body after the name instead of cutting it off.
            textToSpeech.speak(callerName, TextToSpeech.QUEUE_ADD, null);
            textToSpeech.speak(messageBody, TextToSpeech.QUEUE_ADD, null);
        }
        else if (TelephonyManager.EXTRA_STATE_RINGING.equals(IncomingNumber.state))
        {
            textToSpeech.speak(callerName, TextToSpeech.QUEUE_ADD, null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Any switch other than the caller-name one is handled as the SMS switch.
        boolean callerNames = buttonView.getId() == R.id.switchCallerName;
        if (callerNames)
        {
            AppPreferences.setCallerNameAnnouncer(this, isChecked);
        }
        else
        {
            AppPreferences.setSMSAnnouncer(this, isChecked);
        }
        // Only turning a switch on can ask, and only when its own permission is missing: phone
        // state for caller names, SMS receive for messages.
        if (isChecked && !(callerNames ? Permissions.hasReadPhoneStatePermission(this) : Permissions.hasReceieveSMSPermission(this)))
        {
            Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Every change, from the user or from code, is saved at once; the stream itself changes
        // only at the next announcement.
        AppPreferences.setVolume(this, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    /**
     * Click handler taking the clicked View; it and the three below each hand the work to
     * SocialManager.
     */
    public void shareApp(View view)
    {
        SocialManager.shareApp(this);
    }

    public void rateUs(View view)
    {
        SocialManager.rateUs(this);
    }

    public void moreApps(View view)
    {
        SocialManager.moreApps(this);
    }

    public void gotoPrivacyPolicy(View view)
    {
        SocialManager.gotoPrivacyPolicy(this);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the engine only when an announcement created one.
        if (textToSpeech != null)
        {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
