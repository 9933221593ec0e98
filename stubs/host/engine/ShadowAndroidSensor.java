/*
 * Only records each sensor value in Engine.
 */
package engine;

import com.ea.ironmonkey.AndroidSensor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of AndroidSensor's native method. */
@Implements(AndroidSensor.class)
public class ShadowAndroidSensor
{
    @Implementation
    protected static void OnSensorValue(int timestep, float x, float y, float z, float w)
    {
        Engine.heard("AndroidSensor", "OnSensorValue", timestep, x, y, z, w);
    }
}
