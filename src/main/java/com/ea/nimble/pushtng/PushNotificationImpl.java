/*
 * Registers the device for push notifications once the environment supplies a server URL, product
 * id and sell id, and records and forwards tracking for that registration. restore loads the
 * cached disabled flag and then either finishes setup at once or waits for the environment's
 * startup broadcast; pushService exists only after that, so the start methods report a connection
 * error until then. Registration results are saved as JSON maps in a private SharedPreferences
 * file keyed by registration id. sendPendingTrackingRequests replays those maps to the tracking
 * component and as local broadcasts, then empties the file; it runs on restore, on activity resume
 * and after registration. The registration listener writes disableCheck and statusCheck, and the
 * two status getters read them.
 */
package com.ea.nimble.pushtng;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.d.e.h_2;
import com.google.gson.Gson;

import com.ea.eadp.pushnotification.listeners.IPushListener;
import com.ea.eadp.pushnotification.models.PushNotificationConfig;
import com.ea.eadp.pushnotification.services.AndroidPushService;
import com.ea.eadp.pushnotification.services.IPushService;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.ApplicationLifecycle;
import com.ea.nimble.Base;
import com.ea.nimble.Component;
import com.ea.nimble.IApplicationLifecycle;
import com.ea.nimble.ISynergyEnvironment;
import com.ea.nimble.Log;
import com.ea.nimble.LogSource;
import com.ea.nimble.NimbleApplicationConfiguration;
import com.ea.nimble.Persistence;
import com.ea.nimble.PersistenceService;
import com.ea.nimble.SynergyEnvironment;
import com.ea.nimble.Utility;
import com.ea.nimble.tracking.ITracking;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class PushNotificationImpl extends Component implements IPushNotification, LogSource, IApplicationLifecycle.ActivityLifecycleCallbacks {

	/**
	 * Key for the last reported disabled flag in this component's cache persistence; restore reads
	 * it back into disabled.
	 */
	private static final String PERSISTENCE_DISABLED_KEY = "disabled";
	/**
	 * Local broadcast action used both for the opt-in settings event and for message
	 * received/shown events.
	 */
	private static final String NOTIFICATION_TRACKING2_LOG_EVENT = "nimble.notification.tracking2.logEvent";
	/**
	 * Stays null until onComponentSetupCompleted has all environment data and both config
	 * resources; every public start method checks it first.
	 */
	private IPushService pushService;
    /**
     * Birth date in seconds since the epoch from the age broadcast; Integer.MIN_VALUE, widened to
     * long, means none has arrived, and getValidDOB tests for exactly that value.
     */
    private long dobFromAgeCompliance = Integer.MIN_VALUE;
    /**
     * Registered once in setup and removed in cleanup.
     */
    private BroadcastReceiver m_ageListener;
    // Waits for the environment's data; one at a time, and gone once setup has run.
    private BroadcastReceiver m_setupListener;
    /**
     * Boxed so that null means nothing has been reported or restored from cache yet;
     * startWithConfig broadcasts only when the new flag differs from this value.
     */
    private Boolean disabled;
    /**
     * Disabled reason from the last successful registration, or null when it was enabled; returned
     * by getDisableStatus.
     */
    private String disableCheck;
    /**
     * True only when the last registration returned a 2xx status; any connection error resets it
     * to false.
     */
    private boolean statusCheck;

    /**
     * Picks a birth date in priority order: the caller's date, then the age broadcast value, then
     * the epoch. Seconds are multiplied to milliseconds, e.g. 946684800 becomes 946684800000. The
     * month format is used only for logging.
     */
    private Date getValidDOB(Date dateOfBirth) {
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        monthFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date result = null;

        // A date of exactly zero milliseconds is treated like null, so it falls through to the
        // next source.
        if(dateOfBirth != null && dateOfBirth.getTime() != 0) {
            // If a DOB was passed in, use it.
            result = dateOfBirth;
            Log.Helper.LOGV(this, "getValidDOB(): Using valid DOB from PushTNG: " + monthFormat.format(result));
        }else if (this.dobFromAgeCompliance != Integer.MIN_VALUE) {
            // If Date wasn't set in PushTNG, use value from AgeCompliance if it was set.
            result = new Date(this.dobFromAgeCompliance * 1000);
            Log.Helper.LOGV(this, "getValidDOB(): Got DOB from AgeCompliance: " + monthFormat.format(result));
        } else {
            // Still no birthday set, so use default value (Jan 1, 1970).
            result = new Date(0);
            Log.Helper.LOGV(this, "getValidDOB(): Default DOB to 1/1/1970: " + monthFormat.format(result));
        }
        return result;
    }

    /**
     * Runs either directly from restore or from the startup listener. Each early return leaves
     * pushService null, so later start calls keep reporting that the component is not initialized.
     */
    private void onComponentSetupCompleted() {
        Log.Helper.LOGFUNC(this);
        // Check if all requred services are available
        ISynergyEnvironment synergyEnv = SynergyEnvironment.getComponent();

        if (synergyEnv == null) {
            Log.Helper.LOGE(this, "Synergy environment is null!  Unable to complete component setup for PushTNG.");
            return;
        }

        String ensUrl = synergyEnv.getServerUrlWithKey("ens.url");
        String productId = synergyEnv.getProductId();
        String sellId = synergyEnv.getSellId();

        // The startup listener unregisters itself before calling here, so if data is still missing
        // after that broadcast, setup is not retried until restore runs again.
        if (ensUrl == null || productId == null || sellId == null) {
            Log.Helper.LOGW(this, "Synergy environment startup requests finished, but data is not available");
            return;
        }

        Context context = ApplicationEnvironment.getComponent().getApplicationContext();

        NimbleAndroidHttpService httpService = new NimbleAndroidHttpService();
        NimbleDeviceIdService deviceIdService = new NimbleDeviceIdService();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // When the app config names its own channel id, no channel is created here.
            if (!NimbleApplicationConfiguration.configValueExists("com.ea.nimble.pushtng.channel.id")) {
                // User did not specify channel ID, create one
                String name;
                if (!NimbleApplicationConfiguration.configValueExists("com.ea.nimble.pushtng.channel.name")) {
                    name = "Default";
                } else {
                    // The config value is a string resource id, resolved against the application's
                    // resources.
                    int channelNameResourceId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.channel.name");
                    name = context.getResources().getString(channelNameResourceId);
                }

                // Importance applies to all notifications in this channel
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Use a fixed channel ID

                NotificationChannel channel = new NotificationChannel("nimble_default",
                        name, importance);

                if (NimbleApplicationConfiguration.configValueExists("com.ea.nimble.pushtng.channel.description")) {
                    int channelDescriptionResourceId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.channel.description");
                    String description = context.getResources().getString(channelDescriptionResourceId);
                    channel.setDescription(description);
                }

                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.

                notificationManager.createNotificationChannel(channel);
            }
        }

        // Both values are string resource ids; a zero id is taken to mean the configuration was
        // not loaded.
        int nimbleConfigKeyApplicationId = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.auth.api.key");
        int nimbleConfigKeyAuthToken = NimbleApplicationConfiguration.getConfigValueAsInt("com.ea.nimble.pushtng.auth.api.secret");

        if (nimbleConfigKeyApplicationId == 0 || nimbleConfigKeyAuthToken == 0) {
            Log.Helper.LOGW(this, "Configuration data not loaded. Push component not initialized.");
            return;
        }

        String applicationId = context.getResources().getString(nimbleConfigKeyApplicationId);
        String authToken = context.getResources().getString(nimbleConfigKeyAuthToken);

        // The service is built only after every check above has passed, so a non-null pushService
        // implies valid environment data and credentials.
        pushService = new AndroidPushService(httpService, deviceIdService, context, null,
            ensUrl, productId, sellId, applicationId, authToken, 0);

        // Sent after pushService is assigned, so receivers of this broadcast can already call the
        // start methods.
        Utility.sendBroadcast("nimble.pushtng.componentSetupComplete");

        // Asks the new service to send the tracking requests it holds; this is separate from the
        // SharedPreferences queue handled by this class's own sendPendingTrackingRequests.
        pushService.sendPendingTrackingRequests();
    }

    /**
     * Static, so it can be called without a component instance. The map is stored as JSON under
     * the registration id, so a later entry with the same id overwrites the earlier one. commit
     * writes synchronously.
     */
    public static void persistTrackingData(Context context, Map<String, String> trackingDataMap,
                                             String deviceRegistrationId) {
        Log.Helper.LOGPUBLICFUNCS("PushNotificationImpl");
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                "PushTNGTracking", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();

        editor.putString(deviceRegistrationId, gson.toJson(trackingDataMap));
        editor.commit();
    }

    /**
     * Wraps the caller's listener so registration results are recorded before they are passed on.
     * It then starts the service and, for an opt-in state that has changed, broadcasts a settings
     * event and caches the flag.
     */
    private void startWithConfig(PushNotificationConfig config, final IPushListener listener) {
        Log.Helper.LOGFUNC(this);
        final Context context = ApplicationEnvironment.getComponent().getApplicationContext();

        IPushListener pushListener = new IPushListener() {
            public void onRegistrationSuccess(int statusCode, String deviceRegistrationId) {
                Log.Helper.LOGD(this, "onRegistrationSuccess: " + deviceRegistrationId);

                // Persist this to SharedPreferences. Will be cleared by sendPendingTrackingRequests.
                Map<String, String> trackingDataMap = new HashMap<String, String>();
                // Example entry: date of birth "1990-05", disabled flag "false", trackingType
                // PN_DEVICE_REGISTERED.
                trackingDataMap.put("NIMBLESTANDARD::KEY_PN_DATE_OF_BIRTH",
                        config.getDateOfBirth());
                trackingDataMap.put("NIMBLESTANDARD::KEY_PN_DISABLED_FLAG",
                        config.isDisabled() ? "true" : "false");
                trackingDataMap.put("trackingType",
                        "NIMBLESTANDARD::PN_DEVICE_REGISTERED");

                disableCheck = config.isDisabled() ? config.getDisabledReason() : null;
                // For example, 200 or 201 gives true, while 304 or 500 gives false.
                statusCheck = statusCode >= 200 && statusCode < 300;

                // Saved before any sending, so when the main application is not running the entry
                // waits for restore or the next activity resume.
                persistTrackingData(context, trackingDataMap, deviceRegistrationId);

                // Only process the queue if the main application is running.
                if (ApplicationEnvironment.isMainApplicationRunning()) {
                    sendPendingTrackingRequests();
                }

                if (listener != null) {
                    listener.onRegistrationSuccess(statusCode, deviceRegistrationId);
                }
            }

            public void onConnectionError(int statusCode, String errorText) {
                Log.Helper.LOGW(this, "onConnectionError: " + errorText);
                if (listener != null) {
                    listener.onConnectionError(statusCode, errorText);
                }
                // Set after the caller's listener runs, so during that callback
                // getRegistrationStatus still returns the previous value.
                statusCheck = false;
            }

            public void onGetInAppSuccess(int statusCode, String jsonContent) {
                if (listener != null) {
                    listener.onGetInAppSuccess(statusCode, jsonContent);
                }
            }

            public void onTrackingSuccess(int statusCode, String jsonContent) {
                if (listener != null) {
                    listener.onTrackingSuccess(statusCode, jsonContent);
                }
            }
        };

        // The wrapper is installed before starting, so results from this start go through it.
        pushService.setPushListener(pushListener);
        pushService.startWithConfig(config, null); // no custom template

        // A disabled start whose reason is not "opt_out" returns here with no event and no cache
        // write, leaving disabled unchanged.
        boolean isDisabled = config.isDisabled();

        // If we are starting disabled for a reason other than opt_out, don't report the setting.
        if (isDisabled && !config.getDisabledReason().equals("opt_out"))
            return;

        // Only send if new value.
        if (!Boolean.valueOf(isDisabled).equals(disabled)) {

            disabled = isDisabled;

            HashMap<String, String> coreParams = new HashMap<String, String>();
            coreParams.put("en", "settings");

			Bundle trackingExtras = new Bundle();
			trackingExtras.putSerializable("core", coreParams);
			trackingExtras.putString("type", "opt_in_pn"); // required
			trackingExtras.putString("status", isDisabled ? "declined" : "accepted"); // required

			Intent intent = new Intent();
			intent.setAction(NOTIFICATION_TRACKING2_LOG_EVENT);
			intent.putExtras(trackingExtras);
			// Sent through LocalBroadcastManager, so only receivers in this process get it.
			LocalBroadcastManager.getInstance(ApplicationEnvironment.getComponent().getApplicationContext()).sendBroadcast(intent);

			// The new flag is cached so that restore can skip reporting the same value again on
			// the next run.
			Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(
					this.getComponentId(), Persistence.Storage.CACHE);
			if (persistence != null) {
				persistence.setValue(PERSISTENCE_DISABLED_KEY, disabled);
			}
        }

    }

    // required for IComponent
    @Override
    public String getComponentId() {
        // This id is also the persistence namespace used by restore and startWithConfig.
        return "com.ea.nimble.pushtng";
    }

    // required for IComponent
    @Override
    public void setup() {
        // setup only prepares receivers; the push service itself is built later, through restore.
        Log.Helper.LOGPUBLICFUNC(this);
		// initialize Firebase
		if (h_2.g(ApplicationEnvironment.getCurrentActivity().getApplicationContext()) == null){
			// Only whether h_2.g returns null is checked; setup continues either way.
			Log.Helper.LOGE(this, "PushTNG failed to initialize FireBaseApp. Probably configuration is missing.");
		} else {
			Log.Helper.LOGV(this, "PushTNG initialized FireBase app.");
		}

        // Keep the DOB sent by AgeCompliance for later use.
        if (m_ageListener == null) {
            m_ageListener = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        // A missing "dob" extra returns the default, so an update without it
                        // clears any earlier value back to "none".
                        dobFromAgeCompliance = extras.getLong("dob", Integer.MIN_VALUE);
                        if (dobFromAgeCompliance != Integer.MIN_VALUE){
                            Log.Helper.LOGV(this, "PushTNG received AgeCompliance birthday update");
                        }
                    }
                }

            };
            Utility.registerReceiver("nimble.notification.ageCompliance.dobUpdate", m_ageListener);
        }

    }

    // required for IComponent
    @Override
    public void restore() {
        // The order matters: the saved queue is flushed first, then the cached disabled flag is
        // loaded, then the backend connection is attempted.
        Log.Helper.LOGPUBLICFUNC(this);
        // pushService may still be null here; this method uses only SharedPreferences and the
        // tracking component.
        sendPendingTrackingRequests();

        Persistence persistence = PersistenceService.getPersistenceForNimbleComponent(
                this.getComponentId(), Persistence.Storage.CACHE);
        if (persistence != null) {
            disabled = (Boolean) persistence.getValue(PERSISTENCE_DISABLED_KEY);
        }

        // Connect to backend services.
        ISynergyEnvironment synergyEnv = SynergyEnvironment.getComponent();

        // These are the same three values that onComponentSetupCompleted requires.
        if (synergyEnv.getProductId() != null && synergyEnv.getSellId() != null
                && synergyEnv.getServerUrlWithKey("ens.url") != null) {
            onComponentSetupCompleted();
        } else {

            BroadcastReceiver componentSetupListener = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extras = intent.getExtras();

                    // Avoid NPE - getExtras may return null.
                    if (extras != null && extras.getString("result").equals("1")) {
                        Utility.unregisterReceiver(this);
                        onComponentSetupCompleted();
                    }
                }
            };
            // Any listener left from an earlier restore is removed before it is replaced, so at
            // most one is waiting.
            Utility.unregisterReceiver(m_setupListener);
            m_setupListener = componentSetupListener;
            Utility.registerReceiver("nimble.environment.notification.startup_requests_finished",
                    componentSetupListener);
        }

        // Registered so that onActivityResumed can flush the tracking queue.
        ApplicationLifecycle.getComponent().registerActivityLifecycleCallbacks(this);
    }

    // required for IComponent
    public void cleanup() {
        // pushService is kept, but receivers and callbacks are removed; setup and restore register
        // them again.
        Log.Helper.LOGFUNC(this);

        Utility.unregisterReceiver(m_ageListener);
        m_ageListener = null;
        Utility.unregisterReceiver(m_setupListener);
        m_setupListener = null;

        ApplicationLifecycle.getComponent().unregisterActivityLifecycleCallbacks(this);
    }

    // required for LogSource
    public String getLogSourceTitle() {
        return "PushTNG";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Of the lifecycle callbacks, only resume does any work.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume retries any queued entries, for example ones saved while the main
        // application was not running.
        sendPendingTrackingRequests();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * The string argument becomes the user alias, and the date is sent as "yyyy-MM"; for example,
     * a null date with no age data gives "1970-01".
     */
    @Override
	public void startWithDefaults(String dateOfBirthAsString, Date dateOfBirth,
			IPushListener listener) {
		Log.Helper.LOGPUBLICFUNC(this);
		if (pushService == null) {
			Log.Helper
					.LOGW(this,
							"Nimble Component has not yet been initialized.");
			if (listener != null) {
				listener.onConnectionError(0,
						"Nimble Component has not yet been initialized.");
			}
			return;
		}
		PushNotificationConfig config = new PushNotificationConfig();
		config.setUserAlias(dateOfBirthAsString);
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
		// In GMT, as getValidDOB logs it, so the month does not move with the device's zone.
		monthFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		config.setDateOfBirth(monthFormat.format(getValidDOB(dateOfBirth)));

		startWithConfig(config, listener);
	}

    /**
     * The same as startWithDefaults but disabled. Reason "opt_out" reports "declined" once when
     * the flag changes; any other reason sends no settings event at all.
     */
    public void startAsDisabled(String dateOfBirthAsString, Date dateOfBirth, String disabledReason,
                                IPushListener listener) {
        Log.Helper.LOGPUBLICFUNC(this);
        if (pushService == null) {
            if (listener != null) {
                listener.onConnectionError(0, "Nimble Component has not yet been initialized.");
            }
            return;
        }

        PushNotificationConfig config = new PushNotificationConfig();
        config.setUserAlias(dateOfBirthAsString);

        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        monthFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        config.setDateOfBirth(monthFormat.format(getValidDOB(dateOfBirth)));

        // "Require" user consent.
        config.setDisabled(true);
        config.setDisabledReason(disabledReason);

        startWithConfig(config, listener);
    }

    /**
     * Null before any successful registration, and also after one that was enabled.
     */
    public String getDisableStatus() {
        Log.Helper.LOGPUBLICFUNC(this);
        return disableCheck;
    }

    /**
     * False until a registration callback with a 2xx status arrives.
     */
    public boolean getRegistrationStatus() {
        Log.Helper.LOGPUBLICFUNC(this);
        return statusCheck;
    }

    /**
     * Tokens passed before setup completes are dropped.
     */
    public void updateToken(String token) {
        Log.Helper.LOGPUBLICFUNC(this);
        if (pushService != null) {
            pushService.updateToken(token);
        }
    }

    /**
     * Reads every stored entry, parses its JSON and skips empty maps. Each map goes to the
     * tracking component with trackingType removed and the device id added, then received/shown
     * entries are broadcast. Finally the whole file is cleared.
     */
    public void sendPendingTrackingRequests() {
        Log.Helper.LOGPUBLICFUNC(this);
        Context context = ApplicationEnvironment.getComponent().getApplicationContext();

        SharedPreferences preferences = context.getSharedPreferences("PushTNGTracking",
                Context.MODE_PRIVATE);

        Gson gson = new Gson();

        ArrayList<Map<String, String>> restorationList = new ArrayList<Map<String, String>>();

        Set<String> keys = preferences.getAll().keySet();

        for (String key : keys) {
            String trackingDataMapJson = preferences.getString(key, null);

            if (trackingDataMapJson != null) {
                // Parsed into a HashMap, matching the Map<String, String> that persistTrackingData
                // serialized.
                @SuppressWarnings("unchecked")
                Map<String, String> trackingDataMap = gson.fromJson(trackingDataMapJson,
                        HashMap.class);

                if (trackingDataMap != null && trackingDataMap.isEmpty() == false) {
                    restorationList.add(trackingDataMap);
                }
            }
        }

        // When no tracking component exists, the entries are still broadcast and cleared below, so
        // they are not kept for later.
        Component component = Base.getComponent("com.ea.nimble.tracking");

		if (component != null) {

			ITracking tracking = (ITracking) component;
			for (Map<String, String> map : restorationList) {

				// A copy is used so that removing trackingType does not affect the broadcast loop,
				// which reads it again from the original map.
				Map<String, String> augmentedMap = new HashMap<String, String>(map);
				String trackingType = augmentedMap.remove("trackingType");
				augmentedMap.put(
						"NIMBLESTANDARD::KEY_PN_DEVICE_ID",
						SynergyEnvironment.getComponent().getEADeviceId());

				// The double cast reuses the same map as a Map<String, Object> without copying it.
				tracking.logEvent(trackingType, (Map<String, Object>) (Map<?, ?>) augmentedMap);
			}
		}
        
        // This loop runs whether or not the tracking component exists.
        for (Map<String, String> map : restorationList) {
            String trackingType = map.get("trackingType");
            if(trackingType.equals("NIMBLESTANDARD::PN_RECEIVED") 
                    || trackingType.equals("NIMBLESTANDARD::PN_SHOWN_TO_USER")){
                
                // For example, PN_SHOWN_TO_USER gives "impression". Registration entries match
                // neither type and are not broadcast.
                String status = (trackingType.equals("NIMBLESTANDARD::PN_RECEIVED")) ? "received" : "impression" ;
                HashMap<String, String> coreParams = new HashMap<String, String>();
                coreParams.put("en", "message");

                Bundle trackingExtras = new Bundle();
                trackingExtras.putSerializable("core", coreParams);
                trackingExtras.putString("type", "pn"); // required
                trackingExtras.putString("service", "aruba"); // required for pn
                trackingExtras.putString("status", status); // required for pn and im
                trackingExtras.putString("format", "pn"); // required
                // These values are null when the stored map lacks the key.
                trackingExtras.putString("msg_id", map.get("NIMBLESTANDARD::KEY_PN_MESSAGE_ID"));
                trackingExtras.putString("media", map.get("NIMBLESTANDARD::KEY_PN_MESSAGE_TYPE"));

                Intent intent = new Intent();
                intent.setAction(NOTIFICATION_TRACKING2_LOG_EVENT);
                intent.putExtras(trackingExtras);
                LocalBroadcastManager.getInstance(ApplicationEnvironment.getComponent().getApplicationContext()).sendBroadcast(intent);
            }
        }

        // Every stored entry is removed, including those that were skipped above as empty; commit
        // writes synchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
