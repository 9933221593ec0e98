/*
 * Robolectric tests check how ScreenOrientationComponent turns the display's rotation and shape
 * into a requested activity orientation. Each test starts a fresh process through Launch. The
 * display helper then sets the shadow display's rotation and swaps the resource metrics between
 * 800x480 and 480x800 to make the screen landscape-shaped or tall. With the rotation lock on,
 * turning off accelerometer rotation, or calling onCreate again, pins the activity to the side the
 * display currently faces. setUp turns the lock on through a static call before launch, and
 * tearDown turns it off so the next test does not start with it set.
 */
package com.ea.ironmonkey.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;
import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenOrientationComponentTest
{
    /**
     * Content resolver of the test application, used to write Settings.System values and to fire
     * change notifications for them.
     */
    private ContentResolver settings;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        settings = RuntimeEnvironment.getApplication().getContentResolver();
        // Enabled before the activity launches so that the launch already sees the lock.
        ScreenOrientationComponent.setEnableRotationLock(true);
    }

    @After
    public void tearDown()
    {
        ScreenOrientationComponent.setEnableRotationLock(false);
    }

    /** Puts the display at a rotation, landscape-shaped or not. */
    private static void display(Activity activity, int rotation, boolean wide)
    {
        // The rotation goes on the shadow of the default display, which is where the component
        // reads it back.
        shadowOf(((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(rotation);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width and height are swapped rather than changed, so only the shape decides landscape
        // versus portrait: 800x480 is wide and 480x800 is tall.
        metrics.widthPixels = wide ? 800 : 480;
        metrics.heightPixels = wide ? 480 : 800;
    }

    @Test
    public void rotationLockKeepsTheLandscapeFamily()
    {
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1);
        Activity activity = Launch.start(Launch.launchIntent()).get();
        // While auto-rotate is on, the launched activity may follow the sensor within the
        // landscape pair.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        display(activity, Surface.ROTATION_270, true);
        // Auto-rotate is switched off and the settings URI notified, and the main looper is run so
        // the observer handles the change; a wide display at ROTATION_270 then pins reverse
        // landscape.
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        settings.notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        // The setting is not touched again; a second notification alone makes the component
        // re-read the display, so ROTATION_90 now gives plain landscape.
        display(activity, Surface.ROTATION_90, true);
        settings.notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void rotationLockPinsPortraitToTheSideTheDisplayFaces()
    {
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        Activity activity = Launch.start(Launch.launchIntent()).get();
        // Starts in plain portrait so the following assertion shows onCreate replacing it with the
        // side the tall display faces.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        display(activity, Surface.ROTATION_180, false);
        ScreenOrientationComponent.GetInstance().onCreate(activity, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());

        display(activity, Surface.ROTATION_0, false);
        ScreenOrientationComponent.GetInstance().onCreate(activity, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void screenOrientationAllowsForTheNaturalOrientation()
    {
        Activity activity = Launch.start(Launch.launchIntent()).get();
        // Shape picks the family and rotation picks the side: ROTATION_0 and ROTATION_90 give the
        // plain value and 180 and 270 the reverse, whether the display is wide or tall. For
        // example, ROTATION_90 with a tall display gives portrait.
        int[][] cases = {
            // rotation, landscape-shaped, expected
            {Surface.ROTATION_0, 1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
            {Surface.ROTATION_90, 0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
            {Surface.ROTATION_180, 1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE},
            {Surface.ROTATION_270, 0, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT},
            {Surface.ROTATION_0, 0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
            {Surface.ROTATION_90, 1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
            {Surface.ROTATION_180, 0, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT},
            {Surface.ROTATION_270, 1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE},
        };
        for (int[] c : cases)
        {
            display(activity, c[0], c[1] == 1);
            // The message names the rotation so a failing row can be found; the static getter
            // reads the display state just set.
            assertEquals("rotation " + c[0], c[2], ScreenOrientationComponent.getScreenOrientation());
        }
    }
}
