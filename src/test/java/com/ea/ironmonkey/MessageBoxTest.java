/*
 * Shows a MessageBox on a freshly launched activity and drives its AlertDialog through
 * Robolectric. The positive button sends the box's id to the engine stub's handleMessage. The
 * negative button, or Back when a second button exists, finishes the activity. setUp is also
 * called inside a test to get a fresh activity for each case.
 */
package com.ea.ironmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import engine.Engine;
import java.time.Duration;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest
{
    private GameActivity activity;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        activity = Launch.start(Launch.launchIntent()).get();
    }

    private AlertDialog show(String button2)
    {
        // 42 is the id that handleMessage receives when the first button is pressed.
        new MessageBox(activity, "Offline", "No connection", "Retry", button2, 42, activity);
        // Advances the main looper 20 ms so the dialog is showing before getLatestAlertDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theFirstButtonAnswersTheEngine()
    {
        AlertDialog dialog = show("Quit");
        assertEquals("Offline", shadowOf(dialog).getTitle().toString());
        assertEquals("No connection", shadowOf(dialog).getMessage().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued click handling before the engine call is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(42), List.of(Engine.args("handleMessage").get(0)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSecondButtonAndBackFinishTheActivity()
    {
        show("Quit").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        setUp();
        // Back acts like the second button when one is given.
        show("Quit").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        setUp();
        // With an empty second button, Back neither finishes the activity nor calls the engine.
        show("").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertTrue(Engine.args("handleMessage").isEmpty());
    }
}
