/*
 * Robolectric tests for FirebaseWrapper and CrashlyticsWrapper that check what reaches the
 * Firebase objects and which callbacks Engine records. setUp starts a new process and resets the
 * wrapper's static remote config, test lab index, output URI and active traces. It also empties
 * k.C.recorded, then launches the activity and calls Init on it. tearDown clears the two system
 * properties that tests set to change how the services behave. Asynchronous results are checked
 * after idle, which runs the main looper's pending tasks.
 */
package com.ea.firemonkeys.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import c.d.e.d0.c_2;
import c.d.e.d0.m.k;
import com.ea.firemonkeys.crashlytics.CrashlyticsWrapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;
import engine.Engine;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FirebaseWrapperTest
{
    private Activity activity;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        // These statics are reset so that no remote config, test lab launch or trace is left over
        // from an earlier test.
        ReflectionHelpers.setStaticField(FirebaseWrapper.class, "mFirebaseRemoteConfig", null);
        ReflectionHelpers.setStaticField(FirebaseWrapper.class, "mTestLabTestIndex", -1);
        ReflectionHelpers.setStaticField(FirebaseWrapper.class, "mTestLabOutputUri", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FirebaseWrapper.class, "s_ActiveTraces").clear();
        k.C.recorded.clear();
        activity = Launch.start(Launch.launchIntent()).get();
        // Every test starts after Init on a plain launch intent, so no test lab index is set.
        FirebaseWrapper.Init(activity);
    }

    @After
    public void tearDown()
    {
        System.clearProperty("firebase.remoteconfig");
        System.clearProperty("firebase.auth.anonymous");
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first argument of the last recorded call to the method, or null if there was
     * none.
     */
    private static Object heard(String method)
    {
        List<Object[]> calls = Engine.args(method);
        return calls.isEmpty() ? null : calls.get(calls.size() - 1)[0];
    }

    private static HashMap<String, String> map(String... pairs)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        // Reads the arguments as key, value pairs, so map("car", "gt", "track", "monza") gives
        // {car=gt, track=monza}. An odd count would throw ArrayIndexOutOfBoundsException at the
        // last key.
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private List<String> uploads()
    {
        return FirebaseAnalytics.getInstance(activity).a.uploads;
    }

    @Test
    public void initStartsWithCollectionOffAndReadsATestLabLaunch() throws Exception
    {
        // Init leaves collection off, so the event logged next adds nothing to the uploads.
        assertFalse(c_2.a().isEnabled());
        FirebaseWrapper.LogAnalyticsEvent("dropped", new Bundle());
        assertTrue(uploads().isEmpty());
        // Without a test loop launch, both getters return -1.
        assertEquals(-1, FirebaseWrapper.GetActiveTestLabTestIndex());
        assertEquals(-1, FirebaseWrapper.OpenActiveTestLabOutputFileDescriptor());

        File results = File.createTempFile("testlab", ".txt");
        // The file is deleted here so the assertion below shows that opening the descriptor
        // creates it.
        results.delete();
        // A TEST_LOOP action with scenario 3 and a file URI makes Init record test index 3 along
        // with the output file.
        Activity loop = Launch.start(Launch.launchIntent().setAction("com.google.intent.action.TEST_LOOP")
                .putExtra("scenario", 3).setData(Uri.fromFile(results))).get();
        FirebaseWrapper.Init(loop);
        assertEquals(3, FirebaseWrapper.GetActiveTestLabTestIndex());
        assertTrue(FirebaseWrapper.OpenActiveTestLabOutputFileDescriptor() >= 0);
        assertTrue(results.exists());
    }

    @Test
    public void analyticsCallsReachTheService()
    {
        FirebaseWrapper.EnableAnalytics(true);
        Bundle lap = new Bundle();
        lap.putInt("lap", 2);
        FirebaseWrapper.LogAnalyticsEvent("race_start", lap);
        Bundle car = new Bundle();
        car.putString("car", "gt");
        FirebaseWrapper.SetAnalyticsDefaultEventParameters(car);
        FirebaseWrapper.SetAnalyticsUserProperty("tier", "gold");
        FirebaseWrapper.SetAnalyticsUserID("driver-1");
        // Once analytics is turned off, race_end is not uploaded, so the list ends with the user
        // id entry.
        FirebaseWrapper.EnableAnalytics(false);
        FirebaseWrapper.LogAnalyticsEvent("race_end", lap);
        assertEquals(List.of("event race_start {lap=2}", "default parameters {car=gt}", "user property tier=gold",
                "user id driver-1"), uploads());
    }

    @Test
    public void anonymousUsersSignInRenameAndSignOut()
    {
        FirebaseWrapper.AnonymousSignIn();
        idle();
        String uid = (String) heard("OnSignInComplete");
        assertEquals(uid, FirebaseWrapper.GetUserID());
        // Signing in again while already signed in keeps the same anonymous user, so both
        // callbacks carry the same uid.
        FirebaseWrapper.AnonymousSignIn();
        idle();
        assertEquals(List.of(uid, uid), Engine.args("OnSignInComplete").stream().map(a -> a[0]).toList());

        assertTrue(FirebaseWrapper.SetUserDisplayName("Ace"));
        idle();
        assertEquals(1, Engine.args("OnSetUserDisplayNameComplete").size());
        assertEquals("Ace", FirebaseWrapper.GetUserDisplayName());
        // An anonymous user lists the firebase provider, mapped to its uid.
        assertEquals(Map.of("firebase", uid), FirebaseWrapper.GetUserProviders());
        FirebaseWrapper.LogAuthDiagnostics();

        // After sign-out the getters return empty strings, setting a name fails and the providers
        // are null.
        FirebaseWrapper.SignOut();
        assertEquals("", FirebaseWrapper.GetUserID());
        assertEquals("", FirebaseWrapper.GetUserDisplayName());
        assertFalse(FirebaseWrapper.SetUserDisplayName("Nobody"));
        assertNull(FirebaseWrapper.GetUserProviders());

        // This property makes anonymous sign-in fail, and the error code and message reach
        // OnSignInError.
        System.setProperty("firebase.auth.anonymous", "disabled");
        FirebaseWrapper.AnonymousSignIn();
        idle();
        assertEquals("[ERROR_OPERATION_NOT_ALLOWED]: Anonymous sign-in is turned off for this project.", heard("OnSignInError"));
    }

    @Test
    public void installationAndMessagingTokensReachTheirCallbacks()
    {
        // Repeated ID requests and non-forced token requests return the same values, while a token
        // request with true returns a different token.
        FirebaseWrapper.GetInstallationID();
        FirebaseWrapper.GetInstallationID();
        FirebaseWrapper.GetInstallationAuthToken(false);
        FirebaseWrapper.GetInstallationAuthToken(false);
        FirebaseWrapper.GetInstallationAuthToken(true);
        FirebaseWrapper.GetCloudMessagingRegistrationToken();
        idle();
        List<Object[]> ids = Engine.args("OnGetInstallationIDComplete");
        assertEquals(Arrays.asList(ids.get(0)), Arrays.asList(ids.get(1)));
        assertEquals("", ids.get(0)[1]);
        List<Object[]> tokens = Engine.args("OnGetInstallationAuthTokenComplete");
        assertEquals(tokens.get(0)[0], tokens.get(1)[0]);
        assertNotEquals(tokens.get(1)[0], tokens.get(2)[0]);
        assertTrue(((String) heard("OnGetCloudMessagingRegistrationTokenComplete")).length() > 0);
    }

    @Test
    public void remoteConfigIsFetchedActivatedAndRead()
    {
        FirebaseWrapper.FetchRemoteConfig(true);
        idle();
        List<String> methods = Engine.methods();
        int asked = methods.indexOf("OnConfigFetchShouldActivateVariables");
        // The activation callback comes exactly five engine calls after the should-activate
        // question, and four values reach the map.
        assertEquals(asked + 5, methods.indexOf("OnConfigVariablesActivated"));
        assertEquals(4, Engine.args("WriteRemoteVariableKeyValueToMap").size());
        // Known keys return their fetched values and unknown keys fall back to the given default,
        // so "unknown" with 7 gives 7.
        assertEquals(5, FirebaseWrapper.GetRemoteLong("lap_count", 1));
        assertEquals(0.85, FirebaseWrapper.GetRemoteDouble("grip", 0), 0);
        assertTrue(FirebaseWrapper.GetRemoteBool("night_mode", false));
        assertEquals("Welcome back", FirebaseWrapper.GetRemoteString("welcome", "hi"));
        assertEquals("hi", FirebaseWrapper.GetRemoteString("unknown", "hi"));
        assertEquals(7, FirebaseWrapper.GetRemoteLong("unknown", 7));
        assertEquals("rr4-local", FirebaseWrapper.GetProjectID());
    }

    @Test
    public void remoteConfigFailuresReachTheEngine()
    {
        // Makes Engine answer no when it is asked whether to activate the fetched values.
        Engine.activateFetchedConfig = false;
        FirebaseWrapper.FetchRemoteConfig(false);
        idle();
        // Declining the fetched values is no failure; they stay unactivated.
        assertTrue(Engine.args("OnConfigFailed").isEmpty());
        // Activation is still reported once, yet lap_count reads its default of 1.
        assertEquals(1, Engine.args("OnConfigVariablesActivated").size());
        assertEquals(1, FirebaseWrapper.GetRemoteLong("lap_count", 1));

        // Clearing the cached remote config and pointing its property at a missing file makes the
        // next fetch fail.
        ReflectionHelpers.setStaticField(FirebaseWrapper.class, "mFirebaseRemoteConfig", null);
        System.setProperty("firebase.remoteconfig", "/no/such/file");
        Engine.reset();
        FirebaseWrapper.FetchRemoteConfig(false);
        idle();
        assertTrue(((String) heard("OnConfigFailed")).contains("Remote config fetch failed"));
        // A failed fetch never asks whether to activate.
        assertTrue(Engine.args("OnConfigFetchShouldActivateVariables").isEmpty());
    }

    @Test
    public void tracesKeepAttributesAndMetricsAndAreRecordedWhenEnabled()
    {
        FirebaseWrapper.EnablePerformance(true);
        FirebaseWrapper.StartTrace("race", map("car", "gt"));
        // Starting a trace that is already running is ignored, so car stays gt.
        FirebaseWrapper.StartTrace("race", map("car", "ignored"));
        FirebaseWrapper.AddTraceAttributes("race", map("track", "monza"));
        FirebaseWrapper.SetTraceMetric("race", "laps", 3);
        FirebaseWrapper.IncrementTraceMetric("race", "laps", 2);
        // A metric set to 3 and then incremented by 2 gives 5.
        assertEquals(5, FirebaseWrapper.GetTraceMetric("race", "laps"));
        FirebaseWrapper.StopTrace("race");
        Trace recorded = k.C.recorded.get(0);
        assertEquals(map("car", "gt", "track", "monza"), recorded.getAttributes());
        assertEquals(5, recorded.getLongMetric("laps"));

        // After StopTrace the trace is gone and its metric reads 0. The later calls on race, and
        // the quiet trace started with performance off, record nothing, so only one recorded trace
        // remains.
        assertEquals(0, FirebaseWrapper.GetTraceMetric("race", "laps"));
        FirebaseWrapper.AddTraceAttributes("race", map("a", "b"));
        FirebaseWrapper.IncrementTraceMetric("race", "laps", 1);
        FirebaseWrapper.StopTrace("race");
        FirebaseWrapper.EnablePerformance(false);
        FirebaseWrapper.StartTrace("quiet", map());
        FirebaseWrapper.StopTrace("quiet");
        assertEquals(1, k.C.recorded.size());
    }

    @Test
    public void crashlyticsKeepsWhatTheEngineReports()
    {
        // Init(false) leaves Crashlytics collection off, yet the log lines, keys and user id are
        // still kept.
        CrashlyticsWrapper.Init(false);
        CrashlyticsWrapper.Log("lap 3 started");
        CrashlyticsWrapper.SetKey("track", "monza");
        CrashlyticsWrapper.SetUserIdentifier("driver-1");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertFalse(crashlytics.collectionEnabled);
        assertEquals(List.of("lap 3 started"), crashlytics.logs);
        assertEquals(Map.of("track", "monza"), crashlytics.keys);
        assertEquals("driver-1", crashlytics.userId);
    }
}
