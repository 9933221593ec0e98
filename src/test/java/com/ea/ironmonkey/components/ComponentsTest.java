/*
 * Covers the launch components through a launched MDLActivity: launch URLs from intents reaching
 * the engine as push or local notes, AudioComponent's handling of audio focus and device audio
 * values, and SplashScreenComponent showing a splash as the surface background or as an overlay
 * image. Audio checks read Robolectric's ShadowAudioManager for the app's AudioManager. The splash
 * ID and drawable are set through static methods, so tearDown resets both after each test.
 */
package com.ea.ironmonkey.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.ea.gp.rr4.MDLActivity;
import com.ea.gp.rr4.R;
import device.ShadowDeviceAudioManager;
import engine.Engine;
import java.util.Arrays;
import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest
{
    @Before
    public void setUp()
    {
        Launch.newProcess();
    }

    @After
    public void tearDown()
    {
        SplashScreenComponent.SetSplashID(0);
        SplashScreenComponent.SetSplashDrawable(null);
    }

    private static ShadowAudioManager audio()
    {
        // Shadow of the application's AudioManager, where focus requests and their responses are
        // recorded and set.
        return shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void pushAndLocalLaunchUrlsReachTheEngineOnce()
    {
        // A launch URL with the PushNotification extra is reported as a push note.
        Intent push = Launch.launchIntent().putExtra("launchURL", "game://push").putExtra("PushNotification", "1");
        ActivityController<MDLActivity> controller = Launch.start(push);
        // A new intent with only a launch URL is reported as a local note.
        controller.newIntent(new Intent("tap").putExtra("launchURL", "game://local"));
        controller.newIntent(new Intent("plain"));
        // An intent with no URL and a pause and resume add no further notes, so each count stays
        // at one.
        controller.pause().resume();
        assertEquals(1, Engine.args("nativePushnoteReceived").size());
        assertEquals("game://push", Engine.args("nativePushnoteReceived").get(0)[0]);
        assertEquals(1, Engine.args("nativeLocalnoteReceived").size());
        assertEquals("game://local", Engine.args("nativeLocalnoteReceived").get(0)[0]);
    }

    @Test
    public void audioFocusFollowsUserMusic()
    {
        Launch.start(Launch.launchIntent());
        // Launching requests music-stream focus with a gain hint, with the singleton as listener.
        ShadowAudioManager.AudioFocusRequest request = audio().getLastAudioFocusRequest();
        assertSame(AudioComponent.GetInstance(), request.listener);
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.durationHint);
        assertFalse(AudioComponent.isUserMusicPlaying());

        // While focus is held, stopUserMusic makes no new request.
        AudioComponent.stopUserMusic();
        assertSame(request, audio().getLastAudioFocusRequest());

        // A transient loss counts as user music playing; stopping it then makes a new focus
        // request and clears the flag.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(AudioComponent.isUserMusicPlaying());
        AudioComponent.stopUserMusic();
        assertFalse(AudioComponent.isUserMusicPlaying());
        assertTrue(request != audio().getLastAudioFocusRequest());

        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A full loss followed by a gain leaves the flag cleared.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(AudioComponent.isUserMusicPlaying());
    }

    @Test
    public void audioLeavesPlayingMusicAloneAndReadsTheDevice()
    {
        // Music already active at launch means no focus request is made and user music counts as
        // playing.
        audio().setIsMusicActive(true);
        Launch.start(Launch.launchIntent());
        assertNull(audio().getLastAudioFocusRequest());
        assertTrue(AudioComponent.isUserMusicPlaying());

        // When the focus request fails, stopUserMusic still asks but user music still counts as
        // playing.
        audio().setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        AudioComponent.stopUserMusic();
        assertNotNull(audio().getLastAudioFocusRequest());
        assertTrue(AudioComponent.isUserMusicPlaying());

        // The device's sample rate and buffer size come from static fields of the shadow.
        ShadowDeviceAudioManager.sampleRate = 44100;
        ShadowDeviceAudioManager.framesPerBuffer = 256;
        assertEquals(44100, AudioComponent.getAudioSampleRate());
        assertEquals(256, AudioComponent.getAudioFramesPerBuffer());
    }

    @Test
    public void splashShowsOnTheSurfaceUntilDisabled()
    {
        // A splash ID set before launch becomes the surface's background until disabling clears it
        // on the main looper.
        SplashScreenComponent.SetSplashID(R.drawable.pn_icon);
        SurfaceView surface = Launch.start(Launch.launchIntent()).get().getSurfaceView();
        assertNotNull(surface.getBackground());
        assertTrue(SplashScreenComponent.GetSplashEnabled());
        SplashScreenComponent.SetSplashEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(surface.getBackground());
        assertFalse(SplashScreenComponent.GetSplashEnabled());
    }

    @Test
    public void splashDrawableLiesOverTheSurfaceOnItsFirstPixelColour()
    {
        // A 4 by 4 all-red bitmap, so its first pixel is red.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        SplashScreenComponent.SetSplashDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap));
        SurfaceView surface = Launch.start(Launch.launchIntent()).get().getSurfaceView();
        ViewGroup parent = (ViewGroup) surface.getParent();
        // The splash image is added over the surface at index 1 with that pixel's colour as its
        // background.
        assertEquals(2, parent.getChildCount());
        ImageView splash = (ImageView) parent.getChildAt(1);
        assertEquals(Color.RED, ((ColorDrawable) splash.getBackground()).getColor());

        // Disabling the splash removes the overlay once the main looper runs.
        SplashScreenComponent.SetSplashEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, parent.getChildCount());
    }
}
