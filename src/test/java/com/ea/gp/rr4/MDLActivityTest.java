/*
 * Checks that MDLActivity forwards its lifecycle to components registered with ComponentManager,
 * that SensorsComponent finds a device accelerometer at launch, and that ExitActivity closes the
 * app. Recorder is a GameComponent that appends one string per callback, so a single list
 * comparison checks both which calls arrived and their order. Each test starts from
 * Launch.newProcess.
 */
package com.ea.gp.rr4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import org.robolectric.RuntimeEnvironment;
import com.ea.ironmonkey.ExitActivity;
import com.ea.ironmonkey.components.ComponentManager;
import com.ea.ironmonkey.components.GameComponent;
import com.ea.ironmonkey.components.SensorsComponent;
import engine.Engine;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MDLActivityTest
{
    /**
     * Records each forwarded call by name. onNewIntent and onActivityResult also add the intent
     * action or the request code, so the list shows which call it was.
     */
    static class Recorder extends GameComponent
    {
        final List<String> heard = new ArrayList<String>();

        @Override public void onCreate(Activity activity, Bundle state) { heard.add("onCreate"); }
        @Override public void createSurface(SurfaceView view, ViewGroup group) { heard.add("createSurface"); }
        @Override public void surfaceCreated(SurfaceHolder holder) { heard.add("surfaceCreated"); }
        @Override public void onResume() { heard.add("onResume"); }
        @Override public void onPause() { heard.add("onPause"); }
        @Override public void onDestroy() { heard.add("onDestroy"); }
        @Override public void onActivityResult(int request, int result, Intent data) { heard.add("onActivityResult " + request); }
        @Override public void onNewIntent(Intent intent) { heard.add("onNewIntent " + intent.getAction()); }
        @Override public void onConfigurationChanged(Configuration config) { heard.add("onConfigurationChanged"); }
    }

    @Before
    public void setUp()
    {
        Launch.newProcess();
    }

    @Test
    public void componentsHearEveryLifecycleCall()
    {
        Recorder recorder = new Recorder();
        // Registered before launch so its list starts with onCreate and the surface calls made
        // during creation.
        ComponentManager.getInstance().registerComponent(recorder);
        ActivityController<MDLActivity> controller = Launch.start(Launch.launchIntent());
        controller.newIntent(new Intent("again"));
        controller.configurationChange(new Configuration());
        Intent pick = new Intent("pick");
        controller.get().startActivityForResult(pick, 7);
        // Answers the request started just above, matched by its intent, so request code 7 comes
        // back to the activity.
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // Recorder does not override onStop, so stop adds nothing to the list.
        controller.pause().stop().destroy();
        // surfaceCreated comes after onResume. The list holds only one onCreate, so the
        // configuration change reached the components without the activity being created again.
        assertEquals(Arrays.asList("onCreate", "createSurface", "onResume", "surfaceCreated",
                "onNewIntent again", "onConfigurationChanged",
                "onActivityResult 7", "onPause", "onDestroy"), recorder.heard);
        // The engine was also told of the resume and the pause.
        assertTrue(Engine.methods().containsAll(Arrays.asList("nativeOnResume", "nativeOnPause")));
    }

    @Test
    public void sensorsSeeScreenOrientationRegistered()
    {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Added before launch so the device has an accelerometer when the activity starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Launch.start(Launch.launchIntent());
        assertNotNull(SensorsComponent.GetInstance().getAccelerometer());
    }

    @Test
    public void exitApplicationFinishesAndRemovesTask()
    {
        Context context = RuntimeEnvironment.getApplication();
        ExitActivity.exitApplication(context);
        Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), started.getComponent().getClassName());
        // Starting ExitActivity clears the task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, started).create().get();
        // ExitActivity finishes itself during create.
        assertTrue(exit.isFinishing());
    }
}
