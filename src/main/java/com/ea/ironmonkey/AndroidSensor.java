package com.ea.ironmonkey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 *
 * A sensor managed by the Android operating system. Measurement is happening on the main thread so
 * don't make the frequency too high!
 *
 */
public class AndroidSensor implements SensorEventListener
{
    private SensorManager m_SensorManager;

    private Sensor m_Sensor;

    // Current running state of the sensor. True if sensor is currently polled
    private boolean m_Registered = false;

    private float m_SamplesPerSecond = 0;

    private long m_LastTimestamp = 0;

    // Samples to buffer before they are sent to C++ (need at least 1 for the currentValue). Buffer
    // is a ring buffer, so the size doesn't need to be any minimum size
    private int m_BufferSize = 0;

    /**
     * setBufferSize replaces these placeholder arrays. They are never written while m_BufferSize
     * is 0, because onSensorChanged returns first.
     */
    private int[] m_BufferTimesteps = new int[1];

    // Ring buffer for values. If the size of the buffer is 0, incoming samples are dropped
    private float[] m_BufferValues = new float[1];

    private int m_BufferWriteIndex = 0;

    private int m_BufferReadIndex = 0;

    // Number of elements in a sample (between 1 and 4)
    private int m_SampleSize = 3;

    public AndroidSensor(SensorManager sensorManager, Sensor sensor)
    {
        m_SensorManager = sensorManager;
        m_Sensor = sensor;

        // Gyroscope samples reserve four slots. Every other type keeps three, and the fourth value
        // sent to native is then 0.
        if (m_Sensor.getType()  == android.hardware.Sensor.TYPE_GYROSCOPE)
        {
            m_SampleSize = 4;
        }
        else if (m_Sensor.getType()  == android.hardware.Sensor.TYPE_GRAVITY
            || m_Sensor.getType()  == android.hardware.Sensor.TYPE_LINEAR_ACCELERATION
            || m_Sensor.getType()  == android.hardware.Sensor.TYPE_ACCELEROMETER)
        {
            m_SampleSize = 3;
        }

    }

    private static native void OnSensorValue(int timestep, float x, float y, float z, float w);

    private int getSensorDelay()
    {
        // The threshold is 20 samples per second: 15 gives NORMAL, 30 gives GAME. The delay is
        // chosen only at registration, so changing a nonzero frequency while registered keeps the
        // old delay.
        if (m_SamplesPerSecond < 20)
        {
            return SensorManager.SENSOR_DELAY_NORMAL;
        }
        else
        {
            return SensorManager.SENSOR_DELAY_GAME;
        }
    }

    /**
     * Register/unregister sensor with the OS
     */
    private void register()
    {
        // Registers only for a positive frequency and unregisters only at exactly 0. A negative
        // frequency changes nothing.
        if (!m_Registered && m_SamplesPerSecond > 0)
        {
            m_SensorManager.registerListener(this, m_Sensor, getSensorDelay());
            m_Registered = true;
        }
        else if (m_Registered && m_SamplesPerSecond == 0)
        {
            m_SensorManager.unregisterListener(this);
            m_Registered = false;
        }
    }

    private void unregister()
    {
        if (m_Registered)
        {
            m_SensorManager.unregisterListener(this);
            m_Registered = false;
        }
    }

    /**
     * Sends up to numberOfSamples buffered samples to native, oldest first, and returns how many
     * were sent.
     */
    public int GetSamples(int numberOfSamples)
    {
        synchronized (this)
        {
            int samplesToStore = 0;
            while (m_BufferReadIndex != m_BufferWriteIndex)
            {
                // The read index is wrapped here before it is used.
                if (m_BufferReadIndex >= m_BufferSize)
                {
                    m_BufferReadIndex = 0;
                }

                // Limit amount of samples to return
                if (samplesToStore >= numberOfSamples)
                {
                    return samplesToStore;
                }

                // The read index is the last slot read, as onSensorChanged keeps it, so step to
                // the next one before reading.
                m_BufferReadIndex++;
                if (m_BufferReadIndex >= m_BufferSize)
                {
                    m_BufferReadIndex = 0;
                }

                OnSensorValue(m_BufferTimesteps[m_BufferReadIndex], m_BufferValues[m_BufferReadIndex * m_SampleSize + 0], m_BufferValues[m_BufferReadIndex * m_SampleSize + 1],
                    m_BufferValues[m_BufferReadIndex * m_SampleSize + 2], m_SampleSize > 3  ? m_BufferValues[m_BufferReadIndex * m_SampleSize + 3] : 0);
                samplesToStore++;
            }

            return samplesToStore;
        }
    }

    public int getBufferSize()
    {
        return m_BufferSize;
    }

    public float getFrequency()
    {
        return m_SamplesPerSecond;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    /**
     * Called on main thread when sensor value (of a registered sensor) has changed.
     *
     * If a buffer is available, we will store the timestep and values in the ring
     * buffer. Otherwise, the sample is ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Returns before m_LastTimestamp is updated, so the first delta after buffering starts
        // covers every dropped sample.
        if (m_BufferSize == 0)
            return;

        // Calculate delta timestep (nanoseconds to milliseconds)
        int NANOSECONDS_PER_MILLISECOND = 1000000;
        // Nanoseconds to milliseconds, truncated: 16,666,667 ns becomes 16 ms.
        int deltaTimestep = (int) ((event.timestamp - m_LastTimestamp) / NANOSECONDS_PER_MILLISECOND);
        m_LastTimestamp = event.timestamp;

        synchronized (this)
        {
            // The index advances before the write, so when the buffer is full the oldest unread
            // entry is overwritten.
            m_BufferWriteIndex++;
            if (m_BufferWriteIndex >= m_BufferSize)
            {
                m_BufferWriteIndex = 0;
            }

            // Writing will overwrite the last remained, so increase read pointer
            if (m_BufferWriteIndex == m_BufferReadIndex)
            {
                // It wraps like the write index, so the two stay comparable.
                m_BufferReadIndex = (m_BufferReadIndex + 1) % m_BufferSize;
            }

            m_BufferTimesteps[m_BufferWriteIndex] = deltaTimestep;
            // eg 9-axis motion sensor -> linear acceleration
            // A gyroscope event may carry fewer values than the sample size; the rest stay 0.
            for (int i = 0; i < Math.min(m_SampleSize, event.values.length); i++)
            {
                // Values are stored with a stride of m_SampleSize: slot 2 with 4 values starts at
                // index 8.
                m_BufferValues[m_BufferWriteIndex * m_SampleSize + i] = event.values[i];
            }
        }
    }

    public void pause()
    {
        unregister();
    }

    public void resume()
    {
        register();
    }

    /**
     * Resizing discards every unread sample. The value array holds bufferSize * m_SampleSize
     * floats, for example 8 * 4 = 32.
     */
    public void setBufferSize(int bufferSize)
    {
        m_BufferSize = bufferSize;

        m_BufferTimesteps = new int[m_BufferSize];
        m_BufferValues = new float[m_BufferSize * m_SampleSize];
        m_BufferWriteIndex = m_BufferReadIndex = 0;
    }

    public void setFrequency(float frequency)
    {
        // Setting 0 unregisters the listener right away; a positive value registers it if it is
        // not already registered.
        m_SamplesPerSecond = frequency;
        register();
    }
}
