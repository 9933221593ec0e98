/*
 * Before anything can be sent, the full constructor must have stored the server URL, ids, auth
 * token and device id in shared preferences. A service built later from only a context and
 * HttpService then reads those same settings. startWithConfig fetches the token and posts a
 * registration, and updateToken re-registers once a config exists. A failed registration is
 * retried until the retry budget runs out, and only then does the listener hear an error. Tracking
 * posts go out directly, or are persisted when they throw, and are replayed by
 * sendPendingTrackingRequests.
 */
package com.ea.eadp.pushnotification.services;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ea.eadp.deviceid.DeviceIdService;
import com.ea.eadp.http.models.HttpRequest;
import com.ea.eadp.http.models.HttpRequestListener;
import com.ea.eadp.http.models.HttpResponse;
import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.lifecycles.PushLifecycleCallbacks;
import com.ea.eadp.pushnotification.listeners.IPushListener;
import com.ea.eadp.pushnotification.models.PushNotificationConfig;
import com.ea.nimble.Log;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import c.d.e.h_2;

/**
 * Talks to the push server at the configured URL through the given HttpService: registers the
 * device (its id, FCM token, date of birth, alias and disabled flag and reason) under
 * ensUrl/devices, and sends tracking events to ensUrl/tracking. The server settings are kept in
 * the app's storage, so a service made later from a context alone can send and replay tracking
 * events; events that cannot be sent yet are persisted until sendPendingTrackingRequests.
 */
public class AndroidPushService implements IPushService
{
    /**
     * Preferences file for the server settings that the full constructor writes and that request,
     * register and sendTrackingEvent read.
     */
    private static final String SETTINGS = "EADPPushService";
    /**
     * A separate preferences file for tracking events waiting to be sent. Each key is
     * pushId_eventType and each value is the three fields joined by newlines.
     */
    private static final String PENDING = "EADPPushTracking";
    /** The application whose activities PushLifecycleCallbacks follows. */
    private static Application s_FollowedApplication = null;

    /**
     * Always the application context, so the service never holds on to the activity it was created
     * from.
     */
    private final Context m_Context;
    private final HttpService m_HttpService;
    private final SharedPreferences m_Settings;
    /**
     * May be null; every place that calls it checks first.
     */
    private IPushListener m_Listener;
    /**
     * Null until startWithConfig runs. register reads it, so updateToken only registers once it is
     * set.
     */
    private PushNotificationConfig m_Config;
    private String m_Token;
    /**
     * Retries left for the current registration. startWithConfig resets it to m_RetryCount and
     * onRegistered decrements it.
     */
    private int m_RetriesLeft;
    /**
     * Stays 0 with the context-only constructor, so a failed registration is reported at once.
     */
    private int m_RetryCount = 0;

    public AndroidPushService(Context context, HttpService httpService)
    {
        m_Context = context.getApplicationContext();
        m_HttpService = httpService;
        m_Settings = m_Context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // Adds PushLifecycleCallbacks once per Application: a second service on the same
        // application finds it already followed and does not add the callbacks again.
        if (m_Context instanceof Application && s_FollowedApplication != m_Context)
        {
            s_FollowedApplication = (Application) m_Context;
            s_FollowedApplication.registerActivityLifecycleCallbacks(new PushLifecycleCallbacks());
        }
    }

    /**
     * A failed registration is tried again up to retryCount times.
     */
    public AndroidPushService(HttpService httpService, DeviceIdService deviceIdService, Context context, IPushListener listener,
                              String ensUrl, String productId, String sellId, String applicationId, String authToken, int retryCount)
    {
        // The context constructor runs first so that m_Settings exists before the settings are
        // written to it.
        this(context, httpService);
        m_Listener = listener;
        m_RetryCount = retryCount;
        // commit writes synchronously, so a service built from the context right after this
        // constructor returns already sees these settings.
        m_Settings.edit().putString("ensUrl", ensUrl).putString("productId", productId).putString("sellId", sellId)
                .putString("applicationId", applicationId).putString("authToken", authToken)
                .putString("deviceId", deviceIdService.getDeviceId()).commit();
    }

    @Override
    public void setPushListener(IPushListener listener)
    {
        m_Listener = listener;
    }

    @Override
    public void startWithConfig(PushNotificationConfig config, String template)
    {
        m_Config = config;
        // Each start gets the full retry budget again.
        m_RetriesLeft = m_RetryCount;
        // register sends whatever m_Token holds, so the token is fetched before registering.
        m_Token = FirebaseMessaging.getInstance(h_2.c()).token();
        register();
    }

    @Override
    public void updateToken(String token)
    {
        m_Token = token;
        // A token that arrives before startWithConfig is only stored, and startWithConfig then
        // replaces it with its own fetch.
        if (m_Config != null)
            register();
    }

    private HttpRequest request(String path) throws IOException
    {
        // Without ensUrl, the IOException sends each caller down its failure path: register
        // reports an error and sendTrackingEvent persists the event.
        String ensUrl = m_Settings.getString("ensUrl", null);
        if (ensUrl == null)
            throw new IOException("The push server is not configured");
        // The path is appended as is: an ensUrl ending in /api gives .../api/devices. Missing id
        // or token headers are sent as empty strings.
        return m_HttpService.newRequest().setResource(new URL(ensUrl + path))
                .setHeader("X-Application-Id", m_Settings.getString("applicationId", ""))
                .setHeader("X-Auth-Token", m_Settings.getString("authToken", ""));
    }

    private void register()
    {
        try
        {
            // m_Config must be set here. org.json's put with a null value removes the key, so
            // settings that were never stored are left out of the body rather than sent as null.
            JSONObject body = new JSONObject()
                    .put("productId", m_Settings.getString("productId", null))
                    .put("sellId", m_Settings.getString("sellId", null))
                    .put("deviceId", m_Settings.getString("deviceId", null))
                    .put("token", m_Token)
                    .put("dateOfBirth", m_Config.getDateOfBirth())
                    .put("alias", m_Config.getUserAlias())
                    .put("disabled", m_Config.isDisabled())
                    .put("disabledReason", m_Config.getDisabledReason());
            // onRegistered receives the answer and chooses between success, a retry and an error.
            request("/devices").setJsonBody(body.toString()).postAsync(new HttpRequestListener()
            {
                @Override
                public void onComplete(HttpResponse response)
                {
                    onRegistered(response);
                }
            });
        }
        catch (IOException | JSONException e)
        {
            // A request that cannot be sent does not use the retry budget; the listener is told at
            // once, with code 0.
            Log.Helper.LOGE(this, "Registration not sent: " + e);
            if (m_Listener != null)
                m_Listener.onConnectionError(0, e.toString());
        }
    }

    private void onRegistered(HttpResponse response)
    {
        int code = response.getCode();
        // Success needs both a 2xx code and a JSON body with a registrationId string. A 2xx with
        // any other body falls through to the retry logic, just like a failed status.
        if (code >= 200 && code < 300)
        {
            try
            {
                String registrationId = new JSONObject(response.getBody()).getString("registrationId");
                if (m_Listener != null)
                    m_Listener.onRegistrationSuccess(code, registrationId);
                return;
            }
            catch (JSONException e)
            {
                Log.Helper.LOGE(this, "Unreadable registration answer: " + response.getBody());
            }
        }
        // Post-decrement: with retryCount 2 there are three attempts in all (2→1, 1→0). The third
        // failure sees 0 and reports the last status and body. Retries are sent at once, with no
        // delay.
        if (m_RetriesLeft-- > 0)
            register();
        else if (m_Listener != null)
            m_Listener.onConnectionError(code, response.getBody());
    }

    @Override
    public void sendTrackingEvent(String pushId, String pnType, String eventType)
    {
        try
        {
            // deviceId comes from storage, so events also work from a service built with only a
            // context.
            JSONObject body = new JSONObject()
                    .put("deviceId", m_Settings.getString("deviceId", null))
                    .put("pushId", pushId)
                    .put("pnType", pnType)
                    .put("event", eventType);
            request("/tracking").setJsonBody(body.toString()).postAsync(new HttpRequestListener()
            {
                @Override
                public void onComplete(HttpResponse response)
                {
                    // With no listener the answer is dropped. A failed status is not persisted;
                    // only the exceptions caught below cause an event to be kept.
                    if (m_Listener == null)
                        return;
                    if (response.getCode() >= 200 && response.getCode() < 300)
                        m_Listener.onTrackingSuccess(response.getCode(), response.getBody());
                    else
                        m_Listener.onConnectionError(response.getCode(), response.getBody());
                }
            });
        }
        catch (IOException | JSONException e)
        {
            Log.Helper.LOGW(this, "Tracking event kept for later: " + e);
            persistTrackingEvent(pushId, pnType, eventType);
        }
    }

    @Override
    public void persistTrackingEvent(String pushId, String pnType, String eventType)
    {
        // Newline-joined so that sendPendingTrackingRequests can split the three fields apart
        // again.
        String event = pushId + "\n" + pnType + "\n" + eventType;
        // Keyed by pushId and eventType: saving the same event twice keeps one entry, while
        // different events for one push are all kept.
        m_Context.getSharedPreferences(PENDING, Context.MODE_PRIVATE).edit().putString(pushId + "_" + eventType, event).commit();
    }

    @Override
    public void sendPendingTrackingRequests()
    {
        SharedPreferences pending = m_Context.getSharedPreferences(PENDING, Context.MODE_PRIVATE);
        // The snapshot is taken and the store cleared before sending. An event that throws again
        // is written back by sendTrackingEvent's catch, after the clear, so it is not lost.
        Map<String, ?> events = pending.getAll();
        pending.edit().clear().commit();
        for (Object event : events.values())
        {
            // Limit -1 keeps trailing empty fields, so "p1\nalert\n" still splits into p1, alert
            // and an empty string, and fields[2] exists.
            String[] fields = ((String) event).split("\n", -1);
            sendTrackingEvent(fields[0], fields[1], fields[2]);
        }
    }
}
