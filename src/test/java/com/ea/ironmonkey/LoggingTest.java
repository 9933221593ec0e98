/*
 * Checks Logging's two switches by writing one message at each of four levels and reading what
 * ShadowLog captured under the log tag. With only debug on, nothing is written; with logging on,
 * errors and warnings appear; info and trace also need debug. tearDown turns both switches off,
 * since they are set through static methods.
 */
package com.ea.ironmonkey;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest
{
    @After
    public void tearDown()
    {
        Logging.setLogging(false);
        Logging.setDebugLogging(false);
    }

    private static List<String> logAll()
    {
        // Cleared first, so each call returns only its own four messages.
        ShadowLog.clear();
        Logging.IM_ERROR("caller", "e");
        Logging.IM_WARN("caller", "w");
        Logging.IM_INFO("caller", "i");
        Logging.IM_TRACE("caller", "t");
        List<String> written = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Osiris"))
            written.add(item.msg);
        return written;
    }

    @Test
    public void nothingIsWrittenUntilLoggingIsEnabledAndDetailNeedsDebug()
    {
        Logging.enableDebugLogging();
        assertEquals(List.of(), logAll());
        Logging.setDebugLogging(false);
        Logging.enableLogging();
        assertEquals(List.of("[caller] e", "[caller] w"), logAll());
        Logging.enableDebugLogging();
        assertEquals(List.of("[caller] e", "[caller] w", "[caller] i", "[caller] t"), logAll());
    }
}
