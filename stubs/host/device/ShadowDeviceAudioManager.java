// Stand-in for the device's audio hardware: the output sample rate and frames per buffer that
// AudioManager.getProperty reports, which a run sets. Everything else is Robolectric's AudioManager.
package device;

import android.media.AudioManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class ShadowDeviceAudioManager extends ShadowAudioManager
{
    public static int sampleRate = 48000;
    public static int framesPerBuffer = 192;

    @Implementation
    protected String getProperty(String key)
    {
        if (AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE.equals(key))
            return Integer.toString(sampleRate);
        if (AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER.equals(key))
            return Integer.toString(framesPerBuffer);
        return null;
    }
}
