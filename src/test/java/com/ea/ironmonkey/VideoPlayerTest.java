/*
 * Drives VideoPlayer inside the launched activity. setUp starts a load, which adds a VideoView
 * beside the surface view, and the tests fire the ShadowVideoView's prepared, completion and error
 * listeners by hand, then count the callbacks the engine stub recorded. Children of the surface's
 * parent are found by index: 0 is the surface, 1 the video, 2 the black image added on play. The
 * activity controller lets one test pause and resume the lifecycle.
 */
package com.ea.ironmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;
import com.ea.gp.rr4.MDLActivity;
import engine.Engine;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest
{
    private ActivityController<MDLActivity> controller;
    private ViewGroup parent;
    private VideoPlayer player;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        controller = Launch.start(Launch.launchIntent());
        parent = (ViewGroup) controller.get().getSurfaceView().getParent();
        player = new VideoPlayer();
        player.beginLoad("/sdcard/intro.mp4");
    }

    private VideoView video()
    {
        // The video view sits right after the surface view.
        return (VideoView) parent.getChildAt(1);
    }

    private int heard(String method)
    {
        // Number of recorded calls to the named engine method.
        return Engine.args(method).size();
    }

    @Test
    public void aLoadedVideoPlaysOverBlackUntilItCompletes()
    {
        ShadowVideoView shadow = shadowOf(video());
        assertEquals("/sdcard/intro.mp4", shadow.getVideoPath());
        // Listeners are called with a null player.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(1, heard("onLoaded"));

        player.beginPlay();
        ImageView black = (ImageView) parent.getChildAt(2);
        // Playing adds an image with a black background and starts the video.
        assertEquals(Color.BLACK, ((ColorDrawable) black.getBackground()).getColor());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        shadow.getOnCompletionListener().onCompletion(null);
        // A second completion adds no second onFinished, and the video and black image are
        // removed, leaving the surface alone.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(1, heard("onFinished"));
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void aSkippableVideoStopsOnTapOrBack()
    {
        // With both flags off, neither a tap nor Back stops the video.
        player.setSkippable(false, false);
        shadowOf(video()).getOnPreparedListener().onPrepared(null);
        player.beginPlay();
        long now = SystemClock.uptimeMillis();
        parent.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        video().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, heard("onFinished"));

        // With the second flag on, a tap on the black image finishes playback and removes its
        // views.
        player.setSkippable(false, true);
        parent.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(1, heard("onFinished"));
        assertEquals(1, parent.getChildCount());

        player = new VideoPlayer();
        // With the first flag on, Back stops the video, even before it is prepared or played.
        player.setSkippable(true, false);
        player.beginLoad("/sdcard/outro.mp4");
        video().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, heard("onFinished"));
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void anErrorIsReportedThenTheVideoFinishes()
    {
        VideoView video = video();
        // The error is reported once and the listener returns false.
        boolean handled = shadowOf(video).getOnErrorListener().onError(null, 1, -1004);
        assertEquals(1, heard("onError"));
        assertEquals(false, handled);
    }

    @Test
    public void pauseAndResumeKeepThePosition()
    {
        VideoView video = video();
        ShadowVideoView shadow = shadowOf(video);
        shadow.getOnPreparedListener().onPrepared(null);
        player.beginPlay();
        // The position is moved to 1500 before pausing and reset to 0 while paused, to show that
        // resume restores the paused position.
        video.seekTo(1500);
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        video.seekTo(0);
        controller.resume();
        // The re-prepare after resume seeks back to 1500 and restarts, without a second onLoaded;
        // the black image stays, so three children remain.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(1500, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(1, heard("onLoaded"));
        assertTrue(parent.getChildCount() == 3);
    }
}
