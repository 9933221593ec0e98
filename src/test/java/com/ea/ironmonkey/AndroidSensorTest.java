/*
 * Feeds built sensor events through Robolectric's sensor manager into AndroidSensor, then reads
 * back what GetSamples hands the engine through OnSensorValue. setUp adds accelerometer,
 * gyroscope, gravity and linear acceleration sensors before launching the activity, so
 * SensorsComponent has one of each. Each test sets the buffer size and frequency, sends events,
 * then drains them with GetSamples, which returns how many samples it passed on. Each engine call
 * carries a whole-number time field and four floats: the three event values, then 0.
 */
package com.ea.ironmonkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.ea.gp.rr4.MDLActivity;
import com.ea.ironmonkey.components.SensorsComponent;
import engine.Engine;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidSensorTest
{
    private ShadowSensorManager sensors;
    private ActivityController<MDLActivity> controller;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_LINEAR_ACCELERATION})
            sensors.addSensor(ShadowSensor.newInstance(type));
        controller = Launch.start(Launch.launchIntent());
    }

    private void event(Sensor sensor, long timestampNanos, float... values)
    {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(timestampNanos).build());
    }

    private float[] sample(int index)
    {
        Object[] args = Engine.args("OnSensorValue").get(index);
        // Packs one OnSensorValue call into floats: the time field as an int, then the four value
        // fields.
        return new float[] {(Integer) args[0], (Float) args[1], (Float) args[2], (Float) args[3], (Float) args[4]};
    }

    @Test
    public void sensorSamplesReachTheEngineOldestFirst()
    {
        SensorsComponent component = SensorsComponent.GetInstance();
        assertNotNull(component.getGravity());
        assertNotNull(component.getLinearAccelerationSensor());
        AndroidSensor accelerometer = component.getAccelerometer();
        Sensor sensor = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        accelerometer.setBufferSize(8);
        accelerometer.setFrequency(30);
        // After the frequency is set, the sensor is registered as the accelerometer's listener.
        assertTrue(sensors.hasListener(accelerometer, sensor));

        event(sensor, 1_000_000_000L, 1, 2, 3);
        event(sensor, 1_016_000_000L, 4, 5, 6);
        // Both events are waiting, which is fewer than the 5 asked for, so 2 are handed over.
        assertEquals(2, accelerometer.GetSamples(5));
        // Timestamp 1,000,000,000 ns shows as 1000, in milliseconds. The three values follow, and
        // the fourth slot is 0.
        assertArrayEquals(new float[] {1000, 1, 2, 3, 0}, sample(0), 0);
        // The second time field is 16: the 1016 ms stamp less the 1000 ms of the sample before it.
        assertArrayEquals(new float[] {16, 4, 5, 6, 0}, sample(1), 0);
        // The last call emptied the buffer, so nothing is left.
        assertEquals(0, accelerometer.GetSamples(5));
    }

    @Test
    public void samplesAreHandedOverNoMoreThanAskedAndTheOldestAreDroppedWhenFull()
    {
        AndroidSensor accelerometer = SensorsComponent.GetInstance().getAccelerometer();
        Sensor sensor = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        accelerometer.setBufferSize(4);
        accelerometer.setFrequency(10);
        for (int i = 1; i <= 6; i++)
            event(sensor, i * 1_000_000L, i, 0, 0);
        // A buffer of size 4 keeps three samples, the newest, with values 4 to 6. Handing over two
        // leaves one, so the second call gives 1 though 5 were asked for.
        assertEquals(2, accelerometer.GetSamples(2));
        assertEquals(1, accelerometer.GetSamples(5));
        List<Object[]> values = Engine.args("OnSensorValue");
        assertEquals(4f, values.get(0)[1]);
        assertEquals(5f, values.get(1)[1]);
        assertEquals(6f, values.get(2)[1]);

        // The read index wraps while the writer stands at slot 0.
        accelerometer.setBufferSize(3);
        for (int i = 1; i <= 6; i++)
            event(sensor, i * 1_000_000L, i, 0, 0);
        // With size 3, two samples are kept, values 5 and 6, and they follow the three earlier
        // calls as entries 3 and 4.
        assertEquals(2, accelerometer.GetSamples(5));
        assertEquals(5f, sample(3)[1], 0);
        assertEquals(6f, sample(4)[1], 0);
    }

    @Test
    public void gyroscopeEventsOfThreeValuesAreKept()
    {
        AndroidSensor gyroscope = SensorsComponent.GetInstance().getGyroscope();
        Sensor sensor = sensors.getSensorList(Sensor.TYPE_GYROSCOPE).get(0);
        gyroscope.setBufferSize(2);
        gyroscope.setFrequency(50);
        event(sensor, 5_000_000L, 0.5f, 0.25f, 0.125f);
        assertEquals(1, gyroscope.GetSamples(1));
        // Timestamp 5,000,000 ns gives a time field of 5.
        assertArrayEquals(new float[] {5, 0.5f, 0.25f, 0.125f, 0}, sample(0), 0);
    }

    @Test
    public void frequencyAndPauseRegisterAndUnregister()
    {
        AndroidSensor accelerometer = SensorsComponent.GetInstance().getAccelerometer();
        Sensor sensor = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        accelerometer.setFrequency(20);
        assertTrue(sensors.hasListener(accelerometer, sensor));
        // Pausing the activity unregisters the listener, and resuming registers it again.
        controller.pause();
        assertFalse(sensors.hasListener(accelerometer, sensor));
        controller.resume();
        assertTrue(sensors.hasListener(accelerometer, sensor));
        // A frequency of 0 unregisters it.
        accelerometer.setFrequency(0);
        assertFalse(sensors.hasListener(accelerometer, sensor));
    }
}
