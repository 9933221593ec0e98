/*
 * Tracks, through audio focus, whether other music is holding the music stream, and reads the
 * device's output sample rate and frames per buffer. onCreate caches the AudioManager in a static
 * field and requests focus only when no music is already active. Focus changes then set or clear
 * m_UserMusicPlaying, and stopUserMusic requests focus again to take it back. The static property
 * readers use that cached manager, so onCreate has to run before they are called.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ea.ironmonkey.GameActivity;

public class AudioComponent extends GameComponent implements AudioManager.OnAudioFocusChangeListener
{
    // non-GameComponent members and methods
    public static AudioComponent GetInstance()
    {
        // Created lazily on first use; onCreate still has to run on this instance before the
        // AudioManager is available.
        if (s_instance == null)
        {
            s_instance = new AudioComponent();
        }
        return s_instance;
    }

    private AudioComponent()
    {

    }

    public static int getAudioFramesPerBuffer()
    {
        // -1 is returned below API 17 (JELLY_BEAN_MR1), where these output properties can't be
        // queried.
        int framesPerBuffer = -1;
        if (GameActivity.isAtLeastAPI(Build.VERSION_CODES.JELLY_BEAN_MR1))
        {
            GetInstance();
            String framesPerBuffProperty = m_AudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            // parseInt throws NumberFormatException if the property is null or not numeric, so a
            // missing value is not turned into -1.
            framesPerBuffer = Integer.parseInt(framesPerBuffProperty);
        }

        return framesPerBuffer;
    }

    public static int getAudioSampleRate()
    {
        int sampleRate = -1;
        if (GameActivity.isAtLeastAPI(Build.VERSION_CODES.JELLY_BEAN_MR1))
        {
            GetInstance();
            String sampleRateProperty = m_AudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            sampleRate = Integer.parseInt(sampleRateProperty);
        }

        return sampleRate;
    }

    public static boolean isUserMusicPlaying()
    {
        return GetInstance().m_UserMusicPlaying;
    }

    private void requestAudioFocus()
    {
        // Asks for lasting focus on STREAM_MUSIC, with this component as the listener for later
        // focus changes.
        final int result = m_AudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // if music focus is granted, user music is treated as stopped. otherwise, flag it as still playing.
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result)
        {
            // A granted request means other music has been made to stop, so the flag is cleared.
            m_UserMusicPlaying = false;
        }
        else
        {
            Log.e(TAG, "AudioComponent::requestAudioFocus - unable to get music focus!");
            m_UserMusicPlaying = true;
        }
    }

    public static void stopUserMusic()
    {
        Log.v(TAG, "AudioComponent::stopUserMusic");

        // only request music focus again if we don't yet have it.
        if (!GetInstance().m_UserMusicPlaying)
            return;

        GetInstance().requestAudioFocus();
    }

    // GameComponent implementation and overrides
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        m_activity = activity;

        m_AudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // This is a snapshot at creation time; afterwards the flag changes only through focus
        // requests and focus callbacks.
        m_UserMusicPlaying = m_AudioManager.isMusicActive();
        // if music isn't playing, then we can request focus without affecting the user.
        if (!m_UserMusicPlaying)
        {
            Log.v(TAG, "AudioComponent::onCreate - requesting music focus as no user music is playing");
            requestAudioFocus();
        }
    }

    // AudioFocusChangeListener
    @Override
    public void onAudioFocusChange(int focusChange)
    {
        Log.v(TAG, "AudioComponent::onAudioFocusChange - " + focusChange);
        switch (focusChange)
        {
            // Every kind of loss, including transient and duckable ones, is treated as other music
            // now playing.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            {
                // focus was lost. flag that music is playing.
                m_UserMusicPlaying = true;
                break;
            }

            // Focus change codes not listed in this switch leave the flag as it was.
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            {
                // focus was gained. flag that music isn't playing.
                m_UserMusicPlaying = false;
                break;
            }
        }
    }

    private static final String TAG = "osiris-android-audio";
    private static AudioComponent s_instance = null;
    /**
     * Static so that the static sample-rate and buffer readers can reach it; it is set in
     * onCreate.
     */
    private static AudioManager m_AudioManager;
    private Activity m_activity = null;
    private boolean m_UserMusicPlaying = false;

}
