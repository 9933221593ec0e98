// Stand-in for Firebase Performance's gauge manager.
package com.google.firebase.perf.session.gauges;

public class GaugeManager
{
    private static final GaugeManager s_instance = new GaugeManager();

    public static GaugeManager getInstance()
    {
        return s_instance;
    }
}
