// Stand-in for Firebase Performance's trace: keeps its attributes and metrics and its running time;
// on stop, its transport records it.
package com.google.firebase.perf.metrics;

import c.d.e.d0.m.k;
import com.google.firebase.perf.session.gauges.GaugeManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Firebase Performance, which ignores a repeated start and checks attribute and metric
 * names and counts, start here resets the start time and any key is stored.
 */
public class Trace
{
    private final String m_name;
    private final k m_transport;
    private final c.d.e.d0.n.a_2 m_clock;
    private final Map<String, String> m_attributes = new HashMap<String, String>();
    private final Map<String, Long> m_metrics = new HashMap<String, Long>();
    private long m_startMicros = -1;
    private long m_durationMicros = -1;

    public Trace(String name, k transport, c.d.e.d0.n.a_2 clock, c.d.e.d0.f.a_2 appState, GaugeManager gauges)
    {
        m_name = name;
        m_transport = transport;
        m_clock = clock;
    }

    public String getName()
    {
        return m_name;
    }

    public void putAttribute(String key, String value)
    {
        m_attributes.put(key, value);
    }

    public Map<String, String> getAttributes()
    {
        return new HashMap<String, String>(m_attributes);
    }

    public void putMetric(String name, long value)
    {
        m_metrics.put(name, value);
    }

    public void incrementMetric(String name, long by)
    {
        m_metrics.put(name, getLongMetric(name) + by);
    }

    public long getLongMetric(String name)
    {
        Long value = m_metrics.get(name);
        return value == null ? 0 : value;
    }

    public void start()
    {
        m_startMicros = m_clock.micros();
    }

    public void stop()
    {
        if (m_startMicros < 0 || m_durationMicros >= 0)
            return;
        m_durationMicros = m_clock.micros() - m_startMicros;
        m_transport.record(this);
    }
}
