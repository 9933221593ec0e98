/*
 * Connects a native game layer to Firebase analytics, authentication, installations, cloud
 * messaging, remote config, performance traces and Test Lab game loops, all through static methods
 * and static state. Init must run first because it stores the activity and the analytics instance
 * that later calls use. Most operations start a Task and report back through the native methods at
 * the end of the class instead of returning a value. Remote config reads go through one shared
 * instance that FetchRemoteConfig creates, and running traces live in a name-keyed map between
 * StartTrace and StopTrace.
 */
package com.ea.firemonkeys.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import c.d.b.c.j.j.gh;
import c.d.b.c.j.j.kg;
import c.d.b.c.j.j.sh;
import c.d.b.c.j.j.yi;
import c.d.b.c.j.m.f2;
import c.d.b.c.j.m.n1;
import c.d.b.c.j.m.u2;
import c.d.e.a0.g_2;
import c.d.e.a0.l;
import c.d.e.c0.t;
import c.d.e.d0.c_2;
import c.d.e.f0.j;
import c.d.e.f0.r;
import c.d.e.f0.s.p;
import c.d.e.h_2;
import c.d.e.p.a0;
import c.d.e.p.c0;
import c.d.e.p.d0;
import c.d.e.p.f0.e0;
import c.d.e.p.f0.j0;
import c.d.e.p.q;
import c.d.e.p.v0;
import c.d.e.p.w0;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.session.gauges.GaugeManager;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Brings in Firebase Features
 */
public class FirebaseWrapper
{
    //=======================================
    // Constants
    //=======================================
    public static final String TAG = "FirebaseWrapper";

    //=======================================
    // Global data
    //=======================================
    /**
     * Firebase analytics object.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Android activity
     */
    private static Activity mActivity = null;

    /**
     * Index used to identify which test is active during TestLab execution.
     */
    private static int mTestLabTestIndex = -1;

    /**
     * Map of active traces
     */
    private static HashMap<String, Trace> s_ActiveTraces = new HashMap<>();

    /**
     * Uri of the test lab output file
     */
    private static Uri mTestLabOutputUri = null;

    //=======================================
    // Firebase Remote Config
    //=======================================

    /**
     * Firebase remote config object.
     */
    private static j mFirebaseRemoteConfig;

    /**
     * Fetches the remote config variables, if any new fetch is successful Activates the fetched values.
     */
    private static void ActivateFetchAndActivateConfig()
    {
        // Builds a three-stage task chain in which each continuation runs only after the previous
        // task completes, and attaches both listeners to the last stage, so they report once for
        // the whole chain.
        Log.d(TAG, "FetchAndActivateConfig");

        // Activate previously fetched values, fetch new ones, then activate those
        Task<Boolean> activateTask = mFirebaseRemoteConfig.a();
        Task<Boolean> fetchAndActivateTask = activateTask.continueWithTask(new Continuation<Boolean, Task<Void>>()
        {
            @Override
            public Task<Void> then(Task<Boolean> task)
            {
                // Rethrows if the activate task failed.
                task.getResult();

                Log.d(TAG, "Initial activate completed, fetching new variables");
                // The task returned here is handed to the next continuation as fetchTask.
                return mFirebaseRemoteConfig.b();
            }
        }).continueWithTask(new Continuation<Void, Task<Boolean>>()
        {
            @Override
            public Task<Boolean> then(Task<Void> fetchTask)
            {
                // Rethrows if the fetch task failed.
                fetchTask.getResult();

                Log.d(TAG, "Firebase config fetch success: " + fetchTask.isSuccessful());
                Log.d(TAG, "Firebase Config Fetched, last fetch status: " + ((p) mFirebaseRemoteConfig.d()).a);
                // The native side decides whether the newly fetched values are activated. When it
                // declines, this step gives a task already completed with false: nothing activated.
                if (OnConfigFetchShouldActivateVariables())
                {
                    return mFirebaseRemoteConfig.a();
                }
                else
                {
                    Log.d(TAG, "Firebase Config not activating");
                    return Tasks.forResult(false);
                }
            }
        });
        // Success here covers the case where the native side declined activation and the result is
        // false, so the values are still written to the native map and OnConfigVariablesActivated
        // still fires.
        fetchAndActivateTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<Boolean>()
        {
            @Override
            public void onSuccess(Boolean activateTaskSuccess)
            {
                Log.d(TAG, "Firebase Config activate complete");
                // The map is filled before OnConfigVariablesActivated, so the native side already
                // holds every key-value pair when it is told that activation finished.
                WriteRemoteVariablesToMap();
                OnConfigVariablesActivated();
            }
        });
        // Each continuation rethrows through getResult(), so a failure in the first activate, the
        // fetch or the final step reaches this one listener and OnConfigFailed.
        fetchAndActivateTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener()
        {
            @Override
            public void onFailure(Exception exception)
            {
                // getMessage() can be null, and that null is passed straight to OnConfigFailed.
                Log.d(TAG, "Firebase Config fetch Failed: " + exception.getMessage());
                OnConfigFailed(exception.getMessage());
            }
        });
    }

    //=======================================
    // Firebase Authentication
    //=======================================
    public static void LogAuthDiagnostics()
    {
        // Only writes to the log and returns nothing; when auth.f is null a single line is logged
        // instead of the user's fields and the entries from m1().
        Log.d(TAG, "LogAuthDiagnostics:");

        FirebaseAuth auth = FirebaseAuth.getInstance();
        q user = auth.f;
        if (user == null)
        {
            Log.d(TAG, "FirebaseUser not signed in.");
        }
        else
        {
            Log.d(TAG, "FirebaseUser:");
            Log.d(TAG, "uid: " + user.J());
            Log.d(TAG, "displayName: " + user.e0());

            Log.d(TAG, "linked providers:");
            for (c0 userInfo : user.m1())
            {
                Log.d(TAG, userInfo.c1() + ": " + userInfo.J());
            }
        }
    }

    /**
     * Reports only through OnSignInComplete or OnSignInError, never as a return value; both
     * branches store a task in signInTask so one listener handles either path.
     */
    public static void AnonymousSignIn()
    {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        q currentUser = auth.f;
        Task<c.d.e.p.d_2> signInTask;
        if (currentUser != null && currentUser.o1())
        {
            // Reuse the currently signed-in anonymous user
            j0 anonymousUser = (j0) auth.f;
            anonymousUser.t = false;
            // The existing user is wrapped in a task that is already complete, so the listener
            // below fires as if a sign-in had just finished.
            signInTask = Tasks.forResult(new e0(anonymousUser));
        }
        else
        {
            kg api = auth.e;
            h_2 app = auth.a;
            v0 callback = new v0(auth);
            String tenantId = auth.i;
            yi signInRequest = new gh(tenantId);
            signInRequest.f(app);
            signInRequest.d(callback);
            signInTask = api.a(signInRequest);
        }
        // A listener added without an executor runs on the main thread under the Tasks API, so the
        // native callbacks are invoked there.
        signInTask.addOnCompleteListener(new OnCompleteListener<c.d.e.p.d_2>()
        {
            @Override
            public void onComplete(Task<c.d.e.p.d_2> task)
            {
                if (task.isSuccessful())
                {
                    c.d.e.p.d_2 signInResult = task.getResult();

                    String uid = signInResult.A0().J();

                    Log.i(TAG, "Anonymous Sign-In Success: " + "uid:" + uid + ", providerID:" + signInResult.A0().c1());

                    OnSignInComplete(uid);
                }
                else
                {
                    Exception ex = task.getException();
                    String errorMessage;

                    if (ex instanceof c.d.e.p.i_2)
                    {
                        c.d.e.p.i_2 authException = (c.d.e.p.i_2)ex;

                        Log.e(TAG, "Anonymous Sign-In Error: [" + authException.k + "]: " + authException.getMessage());

                        // With k equal to "X" and the message "m", the native side receives "[X]:
                        // m"; other exception types send the bare message.
                        errorMessage = "[" + authException.k + "]: " + authException.getMessage();
                    }
                    else
                    {
                        Log.e(TAG, "Anonymous Sign-In Error: " + ex.getMessage());

                        errorMessage = ex.getMessage();
                    }

                    OnSignInError(errorMessage);
                }
            }
        });
    }

    /**
     * Unlike AnonymousSignIn this returns the task and attaches no listener, so the caller must
     * handle the result; account must not be null because it is logged before use.
     */
    public static Task<c.d.e.p.d_2> SignInWithGooglePlayGames(GoogleSignInAccount account)
    {
        Log.d(TAG, "SignInWithGooglePlayGames: account: " + account.toString());

        a0 credential = new a0(account.q);
        return FirebaseAuth.getInstance().a(credential);
    }

    public static void SignOut()
    {
        FirebaseAuth.getInstance().b();
    }

    /**
     * Requires Init to have run, because mFirebaseAnalytics is assigned only there; the same holds
     * for every analytics method below.
     */
    public static void SetAnalyticsUserID(String userID)
    {
        Log.d(TAG, "SetAnalyticsUserID(): " + userID);
        u2 measurement = mFirebaseAnalytics.a;
        measurement.c_4.execute(new n1(measurement, userID));
    }

    //=======================================
    // Firebase User
    //=======================================
    public static void GetInstallationID()
    {
        // Always answers through OnGetInstallationIDComplete with exactly one filled string: the
        // ID and "" on success, or "" and the error message on failure.
        g_2 installations = g_2.f();
        Task<String> task = installations.getId();
        task.addOnCompleteListener(new OnCompleteListener<String>()
        {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful())
                {
                    Log.d(TAG, "Installation ID: " + task.getResult());
                    OnGetInstallationIDComplete(task.getResult(), "");
                }
                else
                {
                    String msg = "";
                    if (task.getException() != null)
                    {
                        msg = task.getException().getMessage();
                    }
                    Log.e(TAG, "Unable to get Installation ID with error: " + msg);
                    // A failed task with no exception sends ("", ""), so an empty ID, not the
                    // error text, is the reliable failure signal.
                    OnGetInstallationIDComplete("", msg);
                }
            }
        });
    }

    public static void GetInstallationAuthToken(boolean forceRefresh)
    {
        g_2 installations = g_2.f();
        Task<l> task = installations.a(forceRefresh);
        task.addOnCompleteListener(new OnCompleteListener<l>()
        {
            @Override
            public void onComplete(Task<l> task) {
                // A successful task with a null result is handled as a failure, reporting "" plus
                // the message, which is "" when the task carries no exception.
                if (task.isSuccessful() && task.getResult() != null)
                {
                    Log.d(TAG, "Installation auth token received");
                    OnGetInstallationAuthTokenComplete(task.getResult().a(), "");
                }
                else
                {
                    String msg = "";
                    if (task.getException() != null)
                    {
                        msg = task.getException().getMessage();
                    }
                    Log.e(TAG, "Unable to get Installation auth token with error: " + msg);
                    OnGetInstallationAuthTokenComplete("", msg);
                }
            }
        });
    }

    public static void GetCloudMessagingRegistrationToken()
    {
        Log.d(TAG, "Getting cloud messaging registration token");
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class)
        {
            messaging = FirebaseMessaging.getInstance(h_2.c());
        }
        c.d.e.x.a.a_2 instanceIdInternal = messaging.b;
        Task<String> tokenTask;
        // Either branch yields a Task<String>, so the single listener below handles the token
        // however it was obtained.
        if (instanceIdInternal != null)
        {
            tokenTask = instanceIdInternal.a();
        }
        else
        {
            TaskCompletionSource<String> tokenSource = new TaskCompletionSource<>();
            messaging.h.execute(new t(messaging, tokenSource));
            // The listener waits on tokenSource's task, so it fires only once the runnable given
            // to messaging.h completes that source.
            tokenTask = tokenSource.getTask();
        }
        tokenTask.addOnCompleteListener(new OnCompleteListener<String>()
        {
            @Override
            public void onComplete(Task<String> task)
            {
                // On failure the native side gets no callback at all; only a successful token is
                // reported.
                if (!task.isSuccessful())
                {
                    Log.w(TAG, "Fetching cloud messaging registration token failed", task.getException());
                    return;
                }
                String token = task.getResult();
                OnGetCloudMessagingRegistrationTokenComplete(token);
            }
        });
    }

    /**
     * Returns "" when no user is signed in.
     */
    public static String GetUserID()
    {
        String result = "";
        q user = FirebaseAuth.getInstance().f;
        if (user != null)
        {
            result = user.J();
        }
        return result;
    }

    /**
     * Returns "" when no user is signed in.
     */
    public static String GetUserDisplayName()
    {
        String result = "";
        q user = FirebaseAuth.getInstance().f;
        if (user != null)
        {
            result = user.e0();
        }
        return result;
    }

    /**
     * Returns false at once when no user is signed in; the update itself runs asynchronously.
     */
    public static boolean SetUserDisplayName(final String displayName)
    {
        q user = FirebaseAuth.getInstance().f;
        if (user == null)
        {
            return false;
        }

        d0 profileChangeRequest = new d0(displayName, null, displayName == null, false);
        FirebaseAuth auth = FirebaseAuth.getInstance(user.p1());
        kg api = auth.e;
        h_2 app = auth.a;
        w0 callback = new w0(auth);
        yi updateRequest = new sh(profileChangeRequest);
        updateRequest.f(app);
        updateRequest.g(user);
        updateRequest.d(callback);
        updateRequest.e(callback);
        Task<Void> task = api.a(updateRequest);
        task.addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(Task<Void> task)
            {
                if (task.isSuccessful())
                {
                    Log.i(TAG, "Set Display Name Success: " + displayName);
                    OnSetUserDisplayNameComplete();
                }
                else
                {
                    Exception ex = task.getException();
                    Log.e(TAG, "Set Display Name Error: " + ex.getMessage());
                    OnSetUserDisplayNameError(ex.getMessage());
                }
            }
        });

        // True only means the request was submitted; success or failure arrives later through
        // OnSetUserDisplayNameComplete or OnSetUserDisplayNameError.
        return true;
    }

    /**
     * Returns null when no user is signed in, which differs from an empty map for a signed-in user
     * with no entries; keys come from c1() and values from J(), and a repeated key keeps the last
     * value.
     */
    public static HashMap<String, String> GetUserProviders()
    {
        HashMap<String, String> providers = null;
        q user = FirebaseAuth.getInstance().f;
        if (user != null)
        {
            providers = new HashMap<>();
            for (c0 info : user.m1())
            {
                providers.put(info.c1(), info.J());
            }
        }

        return providers;
    }

    //=======================================
    // Firebase Analytics
    //=======================================
    public static void EnableAnalytics(boolean enable)
    {
        // Init submits this same runnable with FALSE, so calling this with true overrides that
        // startup setting.
        Log.i(TAG, "EnableAnalytics(): " + enable);
        u2 measurement = mFirebaseAnalytics.a;
        measurement.c_4.execute(new c.d.b.c.j.m.p1(measurement, enable));
    }

    public static void LogAnalyticsEvent(String eventName, Bundle params)
    {
        Log.d(TAG, "firebase: LogAnalyticsEvent(): " + eventName);
        mFirebaseAnalytics.a.c(null, eventName, params, false, true, null);
    }

    public static void SetAnalyticsDefaultEventParameters(Bundle params)
    {
        Log.d(TAG, "firebase: SetAnalyticsDefaultParameters()");
        u2 measurement = mFirebaseAnalytics.a;
        measurement.c_4.execute(new f2(measurement, params));
    }

    public static void SetAnalyticsUserProperty(String name, String value)
    {
        Log.d(TAG, "firebase: SetAnalyticsUserProperty(): " + name + ": " + value);
        mFirebaseAnalytics.a.a(null, name, value, false);
    }

    //=======================================
    // Firebase Remote Config
    //=======================================
    public static String GetProjectID()
    {
        Log.d(TAG, "GetProjectID()");

        h_2 app = h_2.c();
        app.a();
        return app.c_4.g;
    }

    public static void FetchRemoteConfig(boolean is_debug)
    {
        // Acts only on the first call, while mFirebaseRemoteConfig is still null; later calls do
        // nothing, whatever is_debug is.
        Log.d(TAG, "FetchRemoteConfig");
        // Create Remote Config Instance
        if (mFirebaseRemoteConfig == null)
        {
            // Get Remote Config singleton instance
            h_2 app = h_2.c();
            app.a();
            // Cached in a static field that every GetRemote method reads, so FetchRemoteConfig
            // must be called before any of them.
            mFirebaseRemoteConfig = app.d.a(r.class).b("firebase");
            if (is_debug)
            {
                Log.d(TAG, "Is Debug");

                // Enable developer mode to relax fetch throttling
                c.d.e.f0.p.b_2 builder = new c.d.e.f0.p.b_2();
                builder.a(10L);
                c.d.e.f0.p configSettings = new c.d.e.f0.p(builder, null);
                Tasks.call(mFirebaseRemoteConfig.b, new c.d.e.f0.a_2(mFirebaseRemoteConfig, configSettings));
            }

            // Starts the fetch chain only on that first call; its outcome reaches native code
            // through the callbacks in ActivateFetchAndActivateConfig.
            ActivateFetchAndActivateConfig();
        }
    }

    /**
     * Returns the stored value only when the value's b field equals 2; for any other b, for
     * example 0, the caller's default comes back unchanged.
     */
    public static double GetRemoteDouble(String keyName, double defaultValue)
    {
        Log.d(TAG, "Getting remote double " + keyName);

        c.d.e.f0.s.q remoteValue = (c.d.e.f0.s.q) mFirebaseRemoteConfig.g.c(keyName);
        if (remoteValue.b == 2) // THIS IS FRAGILE AND DUMB, but its what firebase does not allow us to avoid.
        {
            return remoteValue.a();
        }

        return defaultValue;
    }

    /**
     * Follows the same b == 2 rule as GetRemoteDouble and has the same requirement that
     * FetchRemoteConfig ran first.
     */
    public static long GetRemoteLong(String keyName, long defaultValue)
    {
        Log.d(TAG, "Getting remote long " + keyName);

        c.d.e.f0.s.q remoteValue = (c.d.e.f0.s.q) mFirebaseRemoteConfig.g.c(keyName);
        if (remoteValue.b == 2) // THIS IS FRAGILE AND DUMB, but its what firebase does not allow us to avoid.
        {
            return remoteValue.c();
        }

        return defaultValue;
    }

    /**
     * Follows the same b == 2 rule as GetRemoteDouble and has the same requirement that
     * FetchRemoteConfig ran first.
     */
    public static boolean GetRemoteBool(String keyName, boolean defaultValue)
    {
        Log.d(TAG, "Getting remote bool " + keyName);

        c.d.e.f0.s.q remoteValue = (c.d.e.f0.s.q) mFirebaseRemoteConfig.g.c(keyName);
        if (remoteValue.b == 2) // THIS IS FRAGILE AND DUMB, but its what firebase does not allow us to avoid.
        {
            return remoteValue.d();
        }

        return defaultValue;
    }

    /**
     * Follows the same b == 2 rule as GetRemoteDouble and has the same requirement that
     * FetchRemoteConfig ran first.
     */
    public static String GetRemoteString(String keyName, String defaultValue)
    {
        Log.d(TAG, "Getting remote string " + keyName);

        c.d.e.f0.s.q remoteValue = (c.d.e.f0.s.q) mFirebaseRemoteConfig.g.c(keyName);
        if (remoteValue.b == 2) // THIS IS FRAGILE AND DUMB, but its what firebase does not allow us to avoid.
        {
            return remoteValue.b();
        }

        return defaultValue;
    }

    /**
     * Called only from the config success listener; it sends each entry from c() to native code
     * one pair at a time, as the string returned by b().
     */
    private static void WriteRemoteVariablesToMap()
    {
        Log.d(TAG, "Dumping remote variables");
        for (Map.Entry<String, c.d.e.f0.q> entry : mFirebaseRemoteConfig.c().entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue().b();
            Log.d(TAG, "Dumping key-value pair " + key + ", " + value);
            WriteRemoteVariableKeyValueToMap(key, value);
        }
    }

    //=======================================
    // Firebase Performance
    //=======================================

    public static void EnablePerformance(boolean enable)
    {
        // Init makes this same call with false, so passing true here overrides the startup
        // setting.
        Log.i(TAG, "EnablePerformance(): " + enable);
        c_2.a().b(enable);
    }

    /**
     * attributes must not be null because its keys are iterated; an empty map simply starts the
     * trace with no attributes.
     */
    public static void StartTrace(String traceName, HashMap<String, String> attributes)
    {
        Log.i(TAG, "StartTrace(): " + traceName);
        if (!s_ActiveTraces.containsKey(traceName))
        {
            Objects.requireNonNull(c_2.a());
            Trace trace = new Trace(traceName, c.d.e.d0.m.k.C, new c.d.e.d0.n.a_2(), c.d.e.d0.f.a_2.a(), GaugeManager.getInstance());
            for (String key : attributes.keySet())
            {
                String value = attributes.get(key);

                Log.i(TAG, "StartTrace(): Setting optional trace attribute: key = " + key + " value = " + value);

                trace.putAttribute(key, value);
            }

            // The trace is started before it is stored, so every trace found in s_ActiveTraces is
            // already running.
            trace.start();

            s_ActiveTraces.put(traceName, trace);
        }
        else
        {
            // The trace already under this name keeps running, and the new attributes are not
            // applied to it.
            Log.w(TAG, "StartTrace() Warning: Trying to start a trace that has already been started: " + traceName);
        }
    }

    /**
     * Stops the trace and removes it, so the same name can be started again; an unknown name is
     * ignored without any warning.
     */
    public static void StopTrace(String traceName)
    {
        Log.i(TAG, "StopTrace(): " + traceName);
        Trace trace = s_ActiveTraces.get(traceName);
        if (trace != null)
        {
            trace.stop();
            s_ActiveTraces.remove(traceName);
        }
    }

    /**
     * Works only on traces that are still running, since StopTrace removes stopped ones from the
     * map.
     */
    public static void AddTraceAttributes(String traceName, HashMap<String, String> attributes)
    {
        Log.i(TAG, "AddTraceAttributes(): " + traceName);
        Trace trace = s_ActiveTraces.get(traceName);
        if (trace != null)
        {
            for (String key : attributes.keySet())
            {
                String value = attributes.get(key);

                Log.i(TAG, "AddTraceAttributes(): Setting optional trace attribute: key = " + key + " value = " + value);

                trace.putAttribute(key, value);
            }
        }
        else
        {
            Log.w(TAG, "AddTraceAttributes(): Trying to add trace attributes to a trace that doesnt exist: " + traceName);
        }
    }

    /**
     * The metric is stored on the running trace; an unknown trace name only logs a warning.
     */
    public static void SetTraceMetric(String traceName, String metricName, long metricValue)
    {
        Log.i(TAG, "SetTraceMetric(): name: " + traceName + " metric: " + metricName + " value: " + String.valueOf(metricValue));
        Trace trace = s_ActiveTraces.get(traceName);
        if (trace != null)
        {
            trace.putMetric(metricName, metricValue);
        }
        else
        {
            Log.w(TAG, "SetTraceMetric(): Trying to add metrics to a trace that doesnt exist: " + traceName);
        }
    }

    /**
     * Returns 0 for an unknown trace name, which cannot be told apart from a metric whose real
     * value is 0.
     */
    public static long GetTraceMetric(String traceName, String metricName)
    {
        long metricValue = 0;
        Log.i(TAG, "GetTraceMetric(): name: " + traceName + " metric: " + metricName);
        Trace trace = s_ActiveTraces.get(traceName);
        if (trace != null)
        {
            metricValue = trace.getLongMetric(metricName);
            Log.i(TAG, "GetTraceMetric(): Retrieved value: " + metricValue);
        }
        else
        {
            Log.w(TAG, "GetTraceMetric(): Trying to get a metric value for a trace that doesnt exist: " + traceName);
        }
        return metricValue;
    }

    /**
     * An unknown trace name only logs a warning, and the metric is not created anywhere.
     */
    public static void IncrementTraceMetric(String traceName, String metricName, long incrementByValue)
    {
        Log.i(TAG, "IncrementTraceMetric(): name: " + traceName + " metric: " + metricName + " value: " + String.valueOf(incrementByValue));
        Trace trace = s_ActiveTraces.get(traceName);
        if (trace != null)
        {
            trace.incrementMetric(metricName, incrementByValue);
        }
        else
        {
            Log.w(TAG, "IncrementTraceMetric(): Trying to increment a metric for a trace that doesnt exist: " + traceName);
        }
    }

    //=======================================
    // Android Firebase Test Lab
    //=======================================
    public static void Init(Activity activity)
    {
        // Must run before any analytics, Test Lab or output-file call, because it assigns
        // mActivity and mFirebaseAnalytics.
        Log.i(TAG, "Init()");
        mActivity = activity;
        // Obtain the FirebaseAnalytics instance, with analytics collection disabled.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        u2 measurement = mFirebaseAnalytics.a;
        // Analytics collection therefore starts off, and only EnableAnalytics(true) turns it back
        // on.
        measurement.c_4.execute(new c.d.b.c.j.m.p1(measurement, Boolean.FALSE));

        // Disable regular performance reporting.
        c_2.a().b(false);

        // Determine if we are running via Test Lab
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        // For any other action the index stays -1 and the output URI stays null, so the Test Lab
        // getters report that no loop is active.
        if ("com.google.intent.action.TEST_LOOP".equals(action))
        {
            // The scenario number is passed in as an int
            mTestLabTestIndex = intent.getIntExtra("scenario", 0);

            // The test case provides a URI where we can write the test results.
            mTestLabOutputUri = intent.getData();

            Log.i(TAG, "Found active TEST_LOOP intent. Setting test lab test index to: " + mTestLabTestIndex);
        }
    }

    /**
     * Only logs; it neither stops the traces in s_ActiveTraces nor clears any static state.
     */
    public static void Shutdown()
    {
        Log.i(TAG, "Shutdown()");
    }

    /**
     * Returns -1 unless Init saw the test-loop action.
     */
    public static int GetActiveTestLabTestIndex()
    {
        Log.i(TAG, "GetActiveTestLabTestIndex(): " + mTestLabTestIndex);
        return mTestLabTestIndex;
    }

    /**
     * Keeps the last descriptor wrapper opened for Test Lab output; after detachFd it no longer
     * owns the raw descriptor.
     */
    private static ParcelFileDescriptor mTestLabOutputFd = null;
    // Open the Test Result file for C++ to write test results out to.
    public static int OpenActiveTestLabOutputFileDescriptor()
    {
        // Returns -1 when no output URI was supplied, which is also the result whenever the open
        // fails.
        if (mTestLabOutputUri != null) {
            try {
                mTestLabOutputFd = mActivity.getContentResolver().openAssetFileDescriptor(mTestLabOutputUri, "w").getParcelFileDescriptor();
                // detachFd hands ownership of the raw descriptor to the native caller, which must
                // close it.
                return mTestLabOutputFd.detachFd();
            } catch (FileNotFoundException e) {
                Log.i(TAG, "Firebase TestLab: Failed to open output file " + mTestLabOutputUri.getEncodedPath());
                e.printStackTrace();
            } catch (NullPointerException e) {
                // Catching NullPointerException as well means a null descriptor, or an activity
                // never set by Init, also ends in -1.
                Log.i(TAG, "Firebase TestLab: Failed to open output file " + mTestLabOutputUri.getEncodedPath());
                e.printStackTrace();
            }
        }

        return -1;
    }

    //=======================================
    // Callbacks to C++
    //=======================================
    public static native void OnSignInComplete(String uid);

    /**
     * Native methods like this one are implemented outside Java through JNI, and the Java side
     * calls them from task listeners.
     */
    public static native void OnSignInError(String error);

    public static native void OnSetUserDisplayNameComplete();

    public static native void OnSetUserDisplayNameError(String error);

    public static native void OnGetInstallationIDComplete(String id, String error);

    public static native void OnGetInstallationAuthTokenComplete(String id, String error);

    public static native void OnGetCloudMessagingRegistrationTokenComplete(String registrationToken);

    public static native void OnConfigFailed(String reason);

    /**
     * Consulted during the config chain, after the fetch step; false leaves the newly fetched
     * values unactivated.
     */
    public static native boolean OnConfigFetchShouldActivateVariables();

    public static native void OnConfigVariablesActivated();

    /**
     * Called once for each config key before OnConfigVariablesActivated is sent.
     */
    public static native void WriteRemoteVariableKeyValueToMap(String key, String value);
}
