/*
 * Signs the player in to Google Games and tracks the sign-in state for the rest of the component
 * framework. restore decides at launch whether the feature is disabled, reloads saved scopes and
 * the auto-login flag, and either builds a client in AUTO mode or settles at LOGGED_OUT; login
 * builds the same client in MANUAL mode after storing the caller's scopes and callback. Results
 * come back through onConnected, onConnectionFailed and onActivityResult, which funnel into
 * handleSignInResult; it saves auto-login on success, moves the state through updateState and
 * answers the pending login callback once. State changes reach native code through
 * sendStateChange, and the query methods answer only while isLoggedIn holds.
 */
package com.ea.nimble;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;

import c.d.b.c.e.b_2;
import c.d.b.c.e.e_2;
import c.d.b.c.e.m.d_2;
import c.d.b.c.e.m.m;
import c.d.b.c.e.m.o.g0;
import c.d.b.c.e.m.o.z1;
import c.d.b.c.i.c_2;
import c.d.b.c.i.q;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.games.PlayerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The constructor is private and the only construction shown is in initialize, which registers the
 * instance under the component id that getComponent looks up. setupGoogleApiClient registers this
 * object as both listener kinds on the client it builds, so all connection events of that client
 * arrive here.
 */
public class NimbleAndroidGoogleServiceImpl extends Component implements INimbleAndroidGoogleService, LogSource
        , d_2.a_2
        , d_2.b_2
        , IApplicationLifecycle.ActivityEventCallbacks{

	/**
	 * Keys in the component's DOCUMENT persistence. Both are set on successful sign-in and set to
	 * null on logout, and restore reads both to decide on auto-login and on which scopes to
	 * request.
	 */
	private static final String PERSISTENCE_KEY_ENABLE_AUTO_LOGIN = "autoLogin";
    private static final String PERSISTENCE_KEY_LOGIN_SCOPES = "loginScopes";

	/**
	 * The client in use, replaced on each setup and set to null whenever it is torn down; the
	 * callbacks and query methods all check it before use.
	 */
	private d_2 mGoogleApiClient = null;

	/**
	 * Extra scope URIs from the caller or from persistence; null means only the Games scopes.
	 * login compares a new request with it to decide whether to rebuild the client.
	 */
	private ArrayList<String> mScopes = null;
	/**
	 * Pending caller of login. handleSignInResult invokes it and clears it, so an auto-login at
	 * launch or resume reports to no caller.
	 */
	private RequestCallback mLoginCallback = null;

	/**
	 * Request code for the resolution activity launched in onConnectionFailed and matched in
	 * onActivityResult.
	 */
	private static final int RC_SIGN_IN = 1001;

    /**
     * AUTO is used for launch and resume attempts, MANUAL for explicit login; only MANUAL lets
     * onConnectionFailed open the resolution screen, so an automatic attempt fails without showing
     * UI.
     */
    public enum LoginMode { AUTO, MANUAL };

    private LoginMode mLoginMode;

    /**
     * True while a resolution activity is on screen, so a further failure does not launch a second
     * one; cleared when its result arrives or sending it fails.
     */
    private boolean mResolvingError = false;

    /**
     * Starts as INITIALIZING; restore moves it to DISABLED or LOGGED_OUT, or leaves it unchanged
     * while an automatic sign-in runs.
     */
    private State mState = State.INITIALIZING;
    /**
     * Player id paired with LOGGED_IN; updateState compares it with an incoming id to detect an
     * account switch.
     */
    private String mPlayerId = null;

    // #region Singleton

    private NimbleAndroidGoogleServiceImpl() { }

   	public static NimbleAndroidGoogleServiceImpl getComponent()
    {
        // The cast holds because initialize registers this class under the same id.
        return (NimbleAndroidGoogleServiceImpl)Base.getComponent("com.ea.nimble.android.google");
    }

    // #endregion

    // #region Private Functions

    private void handleSignInResult(Error error) {
        // Ends a sign-in attempt. A non-null error leads to LOGGED_OUT; otherwise the player is
        // read from the client and must carry a valid id, or the success is turned into an
        // INVALID_PLAYER_ID_FROM_GOOGLE error. In every case a pending login callback gets a null
        // result and the error.
        Log.Helper.LOGFUNC(this);

        String playerId =null;

        if(error != null) {
            Log.Helper.LOGW(this, "Login failed : " + error.toString());
            updateState(State.LOGGED_OUT, playerId);
        }
        else {
            // The returned object is cast to PlayerEntity and its l_2 field is taken as the player
            // id, the same way getCurrentPlayerId and requestUserInfo read it.
            c.d.b.c.i.d_2 player = c_2.g.a(mGoogleApiClient);
            if(player != null && Utility.validString(((PlayerEntity) player).l_2))
            {
                Log.Helper.LOGV(this, "Login successful.");

                Persistence persistence = PersistenceService.getPersistenceForNimbleComponent("com.ea.nimble.android.google", Persistence.Storage.DOCUMENT);
                // Stored so that restore at the next launch retries automatically with the same
                // scopes.
                persistence.setValue(PERSISTENCE_KEY_ENABLE_AUTO_LOGIN, true);
                persistence.setValue(PERSISTENCE_KEY_LOGIN_SCOPES, mScopes);
                persistence.synchronize();
                playerId = ((PlayerEntity) player).l_2;

                updateState(State.LOGGED_IN, playerId);
            }
            else {
                Log.Helper.LOGV(this, "Login succeeded without valid playerId, cannot proceed.");

                // The error is replaced here so the callback below reports a failure even though
                // the connection itself succeeded.
                error = new NimbleGoogleError(NimbleGoogleError.Code.INVALID_PLAYER_ID_FROM_GOOGLE, "Login succeeded without valid playerId, cannot proceed.");

                updateState(State.LOGGED_OUT, playerId);
            }
        }

        // Cleared after use so a later connection event, such as a reconnect after resume, does
        // not call the same callback a second time.
        if(mLoginCallback != null)
        {
            mLoginCallback.callback(null, error);
            mLoginCallback = null;
        }
    }

    private String getCurrentPlayerId()
    {
        // Yields null unless isLoggedIn holds and the client returns a player.
        Log.Helper.LOGFUNC(this);
        String playerId = null;
        if (isLoggedIn())
        {
            c.d.b.c.i.d_2 player = c_2.g.a(mGoogleApiClient);
            if (player != null) {
                playerId = ((PlayerEntity) player).l_2;
            }
        }
        return playerId;
    }

    private void setupGoogleApiClient(LoginMode loginMode) {
        // Builds a new client for the Games API plus any extra scopes in mScopes, stores it in
        // mGoogleApiClient and then calls d() on it; the outcome arrives later through this
        // object's callbacks. loginMode is saved first so those callbacks know whether resolution
        // UI is allowed. A current activity is required, since its main looper, package name and
        // class name feed the client settings.
        Log.Helper.LOGFUNC(this);

        mLoginMode = loginMode;

        Context currentActivity = ApplicationEnvironment.getCurrentActivity();

        // scopeSet gathers every scope to request, while expectedScopeSet keeps only the scopes
        // implied by the API; the two are compared further down when a client reports e() as true.
        HashSet<Scope> scopeSet = new HashSet<Scope>();
        Set<Scope> expectedScopeSet = new HashSet<Scope>();
        ArrayMap map = new ArrayMap<>();
        ArrayMap apiOptions = new ArrayMap<>();
        e_2 apiAvailability = e_2.d;
        c.d.b.c.e.m.a_2.a_3<c.d.b.c.n.b.a_2, c.d.b.c.n.a_2> signInClientBuilder = c.d.b.c.n.c_2.c_4;
        ArrayList<d_2.a_2> connectionCallbacks = new ArrayList<d_2.a_2>();
        ArrayList<d_2.b_2> connectionFailedListeners = new ArrayList<d_2.b_2>();
        Looper looper = currentActivity.getMainLooper();

        String accountName = null;
        String packageName = currentActivity.getPackageName();
        String clientClassName = currentActivity.getClass().getName();

        // add the Games API and its scopes
        c.d.b.c.e.m.a_2 api = c_2.e;
        Preconditions.checkNotNull(api, "Api must not be null");
        apiOptions.put(api, null);
        c.d.b.c.e.m.a_2.e_2 baseClientBuilder = api.a;
        Preconditions.checkNotNull(baseClientBuilder, "Base client builder must not be null");
        // Implied scopes go into both sets, the Games scope itself only into scopeSet.
        List impliedScopes = baseClientBuilder.a(null);
        expectedScopeSet.addAll(impliedScopes);
        scopeSet.addAll(impliedScopes);
        Scope gamesScope = c_2.d;
        Preconditions.checkNotNull(gamesScope, "Scope must not be null");
        scopeSet.add(gamesScope);
        // This object is the only entry in each listener list.
        Preconditions.checkNotNull(this, "Listener must not be null");
        connectionCallbacks.add(this);
        Preconditions.checkNotNull(this, "Listener must not be null");
        connectionFailedListeners.add(this);

        // add the requested extra scopes
        if (mScopes != null) {
            // A caller scope equal to the Games scope URI is skipped because that scope is already
            // in the set; every other URI is wrapped as a Scope.
            String gamesScopeUri = gamesScope.getScopeUri();
            for (String scopeUri : mScopes) {
                if (!scopeUri.equals(gamesScopeUri)) {
                    Scope scope = new Scope(scopeUri);
                    Preconditions.checkNotNull(scope, "Scope must not be null");
                    scopeSet.add(scope);
                }
            }
        }

        // Any earlier client still held gets e() called and is dropped before the new one is
        // assigned, so this object holds at most one client.
        if (mGoogleApiClient != null) {
            Log.Helper.LOGW(this, "There is still another GoogleApiClient, clean it first!");
            mGoogleApiClient.e();
            mGoogleApiClient = null;
        }

        // apiOptions always holds the Games API here, so this check passes. Sign-in options fall
        // back to the k value unless the sign-in API key is present.
        Preconditions.checkArgument(!apiOptions.isEmpty(), "must call addApi() to add at least one API");
        c.d.b.c.n.a_2 signInOptions = c.d.b.c.n.a_2.k;
        c.d.b.c.e.m.a_2<c.d.b.c.n.a_2> signInApi = c.d.b.c.n.c_2.e;
        if (apiOptions.containsKey(signInApi)) {
            signInOptions = (c.d.b.c.n.a_2) apiOptions.get(signInApi);
        }

        c.d.b.c.e.o.c_2 clientSettings = new c.d.b.c.e.o.c_2(
                accountName, scopeSet, map, 0, null, packageName, clientClassName, signInOptions);

        // An API is marked optional only when this map from the settings holds a non-null entry
        // for it.
        Map clientOptions = clientSettings.d;

        ArrayMap optionalByApi = new ArrayMap<>();
        ArrayMap clients = new ArrayMap<>();
        ArrayList<z1> services = new ArrayList<z1>();

        // For each API a z1 is built from the API and its optional flag, passed twice to the
        // builder's c() and kept in services; the resulting client is stored under the API's b
        // key. Only one API may report e() as true on its client; a second throws
        // IllegalStateException naming both.
        Iterator apiIterator = apiOptions.keySet().iterator();

        c.d.b.c.e.m.a_2 exclusiveApi = null;
        int optionsSpecified = 0;
        while (apiIterator.hasNext())
        {
            c.d.b.c.e.m.a_2 currentApi = ((c.d.b.c.e.m.a_2)apiIterator.next());
            Object clientOption = apiOptions.get(currentApi);
            boolean optional = clientOptions.get(currentApi) != null;

            optionalByApi.put(currentApi, Boolean.valueOf(optional));
            z1 callbacks = new z1(currentApi, optional);
            services.add(callbacks);
            c.d.b.c.e.m.a_2.a_3 builder = currentApi.a;
            Objects.requireNonNull(builder, "null reference");
            c.d.b.c.e.m.a_2.f_2 client = builder.c(currentActivity, looper, clientSettings, clientOption, callbacks, callbacks);
            clients.put(currentApi.b, client);
            // Overwritten rather than accumulated, so only the last API whose builder's b()
            // returns 1 decides the value.
            if (builder.b() == 1)
            {
                optionsSpecified = (clientOption != null) ? 1 : 0;
            }
            if (client.e())
            {
                if (exclusiveApi != null)
                {
                    throw new IllegalStateException(currentApi.c_4 + " cannot be used with " + exclusiveApi.c_4);
                }
                exclusiveApi = currentApi;
            }
        }

        // When such an API exists, no options may have been given and scopeSet must equal the
        // implied set; any scope in scopeSet missing from expectedScopeSet makes this throw.
        if (exclusiveApi != null)
        {
            if (optionsSpecified != 0)
            {
                throw new IllegalStateException("With using " + exclusiveApi.c_4 + ", GamesOptions can only be specified within GoogleSignInOptions.Builder");
            }
            boolean equal = scopeSet.equals(expectedScopeSet);
            if (!equal)
            {
                throw new IllegalStateException(String.format("Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.", exclusiveApi.c_4));
            }
        }
        int clientServiceId = g0.s(clients.values(), true);

        g0 apiClient = new g0(currentActivity,
                new ReentrantLock(), looper, clientSettings, apiAvailability, signInClientBuilder,
                optionalByApi, connectionCallbacks, connectionFailedListeners, clients,
                -1,
                clientServiceId,
                services);

        // d_2.a is a static set shared across instances, so the add is done while holding its
        // monitor.
        Set<d_2> allClients = d_2.a;
        synchronized(allClients)
        {
            allClients.add(apiClient);
        }

        mGoogleApiClient = apiClient;

        // d() is called only after the field is assigned, so callbacks from the new client find
        // mGoogleApiClient already set.
        mGoogleApiClient.d();
    }

    // #endregion

    // #region NimbleBaseComponentInterface

    @Override
    public void restore() {
        // The APP_ID check runs only while INITIALIZING, so a later restore cannot disable a
        // running component. Unless disabled, it registers for activity events, which is how
        // onActivityResult reaches this object, reloads scopes and either starts an AUTO client or
        // settles at LOGGED_OUT.
        Log.Helper.LOGPUBLICFUNC(this);

        if (mState == State.INITIALIZING) {
            if(!NimbleApplicationConfiguration.configValueExists("com.google.android.gms.games.APP_ID")) {
                Log.Helper.LOGV(this, "Feature disabled as Google Games APP_ID not found in the manifest.");
                updateState(State.DISABLED, null);
            }
        }

        if (mState != State.DISABLED) {
            ApplicationLifecycle.getComponent().registerActivityEventCallbacks(this);

            Persistence persistence = PersistenceService.getPersistenceForNimbleComponent("com.ea.nimble.android.google", Persistence.Storage.DOCUMENT);
            mScopes = (ArrayList<String>) persistence.getValue(PERSISTENCE_KEY_LOGIN_SCOPES);
            // True only when the key exists and holds true; a missing key, as on first launch,
            // gives false and a LOGGED_OUT state.
            boolean autoLogin = persistence.hasKey(PERSISTENCE_KEY_ENABLE_AUTO_LOGIN) && persistence.getBoolValue(PERSISTENCE_KEY_ENABLE_AUTO_LOGIN);

            if (autoLogin) {
                Log.Helper.LOGV(this, "Attempting autologin at launch");
                setupGoogleApiClient(LoginMode.AUTO);
            }
            else {
                updateState(State.LOGGED_OUT, null);
            }
        }
    }
    @Override
    public void resume() {
        Log.Helper.LOGPUBLICFUNC(this);

        // Skipped when disabled. When a client exists and l() on it returns true, the mode is set
        // to AUTO before p() is called, so a failure from that call cannot open the resolution
        // screen.
        if (mState == State.DISABLED) {
            return;
        }

        if (mGoogleApiClient != null && mGoogleApiClient.l()) {
            Log.Helper.LOGV(this, "Attempting autologin at resume");
            mLoginMode = LoginMode.AUTO;
            mGoogleApiClient.p();
        }
    }

    // #endregion

    // #region LogSource
    @Override
    public String getLogSourceTitle() {
        return "GoogleService";
    }

    // #endregion

    // #region NimbleAndroidGoogleServiceInterface

    @Override
    public String getComponentId() {
        return "com.ea.nimble.android.google";
    }

    @Override
    public State getState() {
        Log.Helper.LOGPUBLICFUNC(this);

        return mState;
    }

    @Override
    public void login(ArrayList<String> scopes, RequestCallback callback) {
        // Three paths: logged in with the same scopes answers ACCOUNT_ALREADY_LOGGED_IN at once;
        // logged in with different scopes tears down the client, goes LOGGED_OUT and starts a
        // MANUAL client; any other state stores scopes and callback and starts a MANUAL client.
        // The last two answer later through handleSignInResult.
        Log.Helper.LOGPUBLICFUNC(this);

        if (mState == State.LOGGED_IN)
        {
            // Scopes count as different when the sizes differ or mScopes lacks one of them, and
            // null scopes never force a new login. Example: holding [a, b], a request for [a]
            // differs in size and logs in again, while [b, a] matches and changes nothing.
            if (scopes != null && (mScopes == null || !mScopes.containsAll(scopes) || mScopes.size() != scopes.size())) {
                Log.Helper.LOGV(this, "Login with new scopes, we logout the previous authentication explicitly to ensure the consistent expectation");

                // we logout from google immediately to ensure explicit logout
                if(mGoogleApiClient != null) {
                    mGoogleApiClient.e();
                    mGoogleApiClient = null;
                }
                updateState(State.LOGGED_OUT, null);

                // after that we switch to new account with new scopes provided
                mScopes = scopes;
                mLoginCallback = callback;
                // manually setup the api client when login
                setupGoogleApiClient(NimbleAndroidGoogleServiceImpl.LoginMode.MANUAL);
            }
            else {
                Log.Helper.LOGW(this, "Already logged-in with the same scopes, return with no operation.");
                callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_ALREADY_LOGGED_IN, "Already logged-in with the same scopes, return with no operation."));
            }
        }
        else {
            // Any callback still pending from an earlier call is overwritten here without being
            // called.
            mScopes = scopes;
            mLoginCallback = callback;

            // manually setup the api client when login
            setupGoogleApiClient(NimbleAndroidGoogleServiceImpl.LoginMode.MANUAL);
        }
    }

    @Override
    public void logout() {
        // Only from LOGGED_IN does it clear the saved flag and scopes, call g() with a q built
        // from the client and move to LOGGED_OUT; an exception from g() is logged and teardown
        // continues. In every state a remaining client has e() called and is dropped, so later
        // onConnected events find no client and are ignored.
        Log.Helper.LOGPUBLICFUNC(this);

        if (mState == State.LOGGED_IN) {
            Persistence persistence = PersistenceService.getPersistenceForNimbleComponent("com.ea.nimble.android.google", Persistence.Storage.DOCUMENT);
            // Null is written for both keys so restore finds no auto-login at the next launch.
            persistence.setValue(PERSISTENCE_KEY_ENABLE_AUTO_LOGIN, null);
            persistence.setValue(PERSISTENCE_KEY_LOGIN_SCOPES, null);

            persistence.synchronize();
            mScopes = null;

            if (mGoogleApiClient != null) {
                try {
                    mGoogleApiClient.g(new q(mGoogleApiClient));
                }
                catch(Exception e) {
                    Log.Helper.LOGW(this, "Error while signing out from Google Games.\nCause: %s", e.getMessage());
                }
                mGoogleApiClient.e();
                mGoogleApiClient = null;
            }
            updateState(State.LOGGED_OUT, null);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.e();
            mGoogleApiClient = null;
        }
    }

    @Override
    public void requestServerAuthCode(String webClientId, RequestCallback callback) {
        // Needs isLoggedIn; the result goes to a GetServerAuthCodeCallback wrapping the caller's
        // callback. An exception while issuing the request becomes GET_SERVER_AUTH_CODE_FAIL
        // carrying its cause, and without login ACCOUNT_LOGIN_REQUIRED is returned at once.
        Log.Helper.LOGPUBLICFUNC(this);
        if (isLoggedIn())
        {
            try {
                c_2
                        .getGamesServerAuthCode(mGoogleApiClient, webClientId)
                        .e(new GetServerAuthCodeCallback(callback));
            } catch (Exception e) {
                callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.GET_SERVER_AUTH_CODE_FAIL, "Get server auth code failed. Google Games might have already logged out. Trying logging out and logging in again.", e.getCause()));
            }
        }
        else{
            callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_REQUIRED, "Logging in to Google account before request user info."));
        }
    }

    @Override
    public void requestUserInfo(RequestCallback callback) {
        // Answers synchronously. The map always carries playerId and displayName, iconImageUri
        // only when the avatar Uri is non-null, and title only when it is a valid string; a
        // missing player gives GET_USER_INFO_FAIL, an invalid id INVALID_PLAYER_ID_FROM_GOOGLE,
        // and in both cases the result stays null.
        Log.Helper.LOGPUBLICFUNC(this);
        if (isLoggedIn())
        {
            Error error = null;
            HashMap<String,Object> result = null;
            c.d.b.c.i.d_2 player = c_2.g.a(mGoogleApiClient);
            if(player != null) {
                String playerId = ((PlayerEntity)player).l_2;
                if (Utility.validString(playerId)) {
                    result = new HashMap<String,Object>();

                    result.put("playerId", playerId);

                    String playerName = Utility.safeString(((PlayerEntity)player).m);
                    result.put("displayName", playerName);

                    Uri playerAvatarUri = ((PlayerEntity)player).n;
                    if (playerAvatarUri != null) {
                        result.put("iconImageUri", playerAvatarUri.toString());
                    }

                    String playerTitle =  ((PlayerEntity)player).u;
                    if (Utility.validString(playerTitle)) {
                        result.put("title", playerTitle);
                    }
                }
                else {
                    error  = new NimbleGoogleError(NimbleGoogleError.Code.INVALID_PLAYER_ID_FROM_GOOGLE, "PlayerId from google is invalid.");
                }

            }
            else {
                error  = new NimbleGoogleError(NimbleGoogleError.Code.GET_USER_INFO_FAIL, "User info not available.");
            }
            callback.callback(result, error);
        }
        else{
            Log.Helper.LOGW(this, "Need log into Google account before requesting user info.");
            callback.callback(null, new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_REQUIRED, "Need log into Google account before requesting user info."));
        }
    }

    // #endregion

    // #region onActivityResult

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
          // Only RC_SIGN_IN, the code used when onConnectionFailed launches resolution, is
          // handled. Such a result always ends the resolution, so mResolvingError is cleared even
          // if the client was torn down meanwhile.
          Log.Helper.LOGPUBLICFUNC(this);

        if (mGoogleApiClient == null) {
            // The sign-in screen has answered, even though the client is gone.
            if (requestCode == RC_SIGN_IN)
                mResolvingError = false;
            return;
        }



        if (requestCode == RC_SIGN_IN) {

            Log.Helper.LOGV(this, "onActivityResult(): resultCode=%d", resultCode);

            mResolvingError = false;

            switch (resultCode) {
                case Activity.RESULT_OK : {
                    // resolution succeeded, connect again if not already connecting or connected
                    if (!mGoogleApiClient.m() && !mGoogleApiClient.l()){
                        mGoogleApiClient.d();
                    }

                    break;
                }
                case Activity.RESULT_CANCELED : {
                    // A cancelled screen fails the attempt with ACCOUNT_LOGIN_CANCELLED, which
                    // also answers any pending login callback.
                    handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_CANCELLED, "User canceled the activity."));

                    break;
                }
                default: {
                    // Any other code fails with ACCOUNT_LOGIN_FAILED wrapping an Error with the
                    // raw resultCode and a message picked from the four listed codes, or a generic
                    // one otherwise. Example: resultCode 10003 gives the not-licensed message.
                    handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED,
                            "Google login & auto resolving failed because of error code from Google GamesActivityResultCodes",
                            new Error("GoogleGamesAcitivytResultCodesError", resultCode,
                                    (resultCode == 10002 ? "Login failed. Possibly the user's account has been disabled, or consent could not be obtained, or the network is flaky." :
                               (resultCode == 10003 ? "Login failed. Game is not licensed to the user." :
                               (resultCode == 10004 ? "Login failed. Game is not properly configured to access the Games service." :
                               (resultCode == 10006 ? "Login failed. Server request resulted in a network error." :
                               "Login failed because of other error, check the error code in GamesActivityResultCodes doc")))))));
                    break;
                }
            }
        }
    }

    // #endregion

    // #region onConnectionFailed

    @Override
    public void onConnectionFailed(b_2 failedConnectionResult)
    {
       // Returns early when the current client exists and l() on it returns true, treating the
       // event as coming from another client. The message falls back to the status code's string
       // when the result carries none.
       Log.Helper.LOGPUBLICFUNC(this);

        if (mGoogleApiClient != null && mGoogleApiClient.l()) {
            Log.Helper.LOGE(this, "Event onConnectionFailed on different GoogleApiClient, ignore it");
            return;
        }

        int statCode = failedConnectionResult.l;
        String message = failedConnectionResult.n;
        if (message == null) {
            message = CommonStatusCodes.getStatusCodeString(statCode);
        }

        Log.Helper.LOGW(this, "onConnectionFailed(). Error=" + statCode + " - " + message);

        // While a resolution screen is showing, further failures are only logged.
        if (mResolvingError) {
            // already resolving
            Log.Helper.LOGV(this, "onConnectionFailed(): Already resolving error");
            return;
        }

        // Only MANUAL mode with l1() true launches the resolution intent under RC_SIGN_IN, whose
        // answer arrives in onActivityResult; in AUTO mode, or with l1() false, the attempt fails
        // as ACCOUNT_LOGIN_FAILED with the status code and message.
        if (mLoginMode == LoginMode.MANUAL && failedConnectionResult.l1()) {
            Log.Helper.LOGV(this, "The error is resolvable, start resolution.");
            try {
                mResolvingError = true;
                // Launch the sign-in flow. The result will be returned in onActivityResult.
                Activity currentActivity = ApplicationEnvironment.getCurrentActivity();
                if (failedConnectionResult.l1()) {
                    PendingIntent resolution = failedConnectionResult.m;
                    Objects.requireNonNull(resolution, "null reference");
                    currentActivity.startIntentSenderForResult(resolution.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
                }
            }
            catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Attempt to connect
                // again to get an updated ConnectionResult, which is handled afresh.
                mResolvingError = false;
                mGoogleApiClient.d();
            }
        } else {
            Log.Helper.LOGV(this, "Cannot resolve error because of LoginMode(%s) and resolution(%s)",
                    mLoginMode.toString(),
                    String.valueOf(failedConnectionResult.l1()));
            handleSignInResult(new NimbleGoogleError(NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED,
                    "Google login failed because of error code from Google ConnectionResult",
                    new Error("GoogleApiConnectionResultError", statCode, message)));
        }
    }

    // #endregion

    // #region onConnected

    @Override
    public void onConnected(Bundle connectionHint)
    {
        // Completes sign-in through handleSignInResult(null) only when the current client exists
        // and l() on it returns true; otherwise the event is logged and dropped.
        Log.Helper.LOGPUBLICFUNC(this);

        if (mGoogleApiClient != null && mGoogleApiClient.l()) {
            handleSignInResult(null);
        }
        else {
            Log.Helper.LOGE(this, "Event onConnected on different GoogleApiClient, ignore it");
        }
    }

    // #endregion

    // #region onConnectionSuspended

    @Override
    public void onConnectionSuspended(int cause)
    {
        // Nothing changes, so state and any pending callback stay as they are until a later
        // onConnected or onConnectionFailed.
        Log.Helper.LOGV(this, "onConnectionSuspended(), wait for another onConnected()");

    }

    // #endregion

    // #region ActivityEventCallback

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
    // #endregion

    // #region internal functions
    private void updateState(State state, String playerId)
    {
        // Notifies only on a real change. A different state records the new state and id. The same
        // LOGGED_IN state with another id is an account switch: LOGGED_OUT is sent first, then
        // LOGGED_IN with the new id, giving two notifications. Example: LOGGED_IN as p1 followed
        // by LOGGED_IN as p2 sends LOGGED_OUT, then LOGGED_IN. Any other repeat returns without
        // notifying.
        Log.Helper.LOGFUNC(this);

        if (mState != state)
        {
            Log.Helper.LOGV(this, "Internal state changed.");
            mPlayerId = playerId;
            mState = state;
        }
        else if (mState == State.LOGGED_IN && !mPlayerId.equals(playerId))
        {
            // if account switch
            Log.Helper.LOGV(this, "Account switch from %s to %s, logout first before login",  mPlayerId, playerId);
            mPlayerId = null;
            mState = State.LOGGED_OUT;
            sendStateChange();

            Log.Helper.LOGV(this, "Account switch login");
            mPlayerId = playerId;
            mState = state;
        }
        else
        {
            return;
        }

        sendStateChange();
    }

    // #endregion

    // #region Registration

    private static void initialize()
    {
        // Registers the instance under the component id that getComponent and the persistence
        // calls use.
        Base.registerComponent(new NimbleAndroidGoogleServiceImpl(), "com.ea.nimble.android.google");
    }

    // #endregion

    private boolean isLoggedIn() {
        Log.Helper.LOGFUNC(this);

        // All three must hold: LOGGED_IN state, a client present and l() true on it, so a stored
        // LOGGED_IN alone is not enough.
        if(mState == State.LOGGED_IN && mGoogleApiClient != null && mGoogleApiClient.l()) {
            return true;
        }

        return false;
    }

	/**
	 * Turns the auth-code result into one RequestCallback call: success puts the code under
	 * serverAuthCode, failure gives GET_SERVER_AUTH_CODE_FAIL with the status code and its
	 * CommonStatusCodes string.
	 */
	private class GetServerAuthCodeCallback implements m<c_2.b_2>
	{
		public GetServerAuthCodeCallback (RequestCallback callback)
		{
			mCallback = callback;
		}

    	@Override
    	public void onResult(c_2.b_2 gamesServerAuthCodeResult)
    	{
			Status status = gamesServerAuthCodeResult.getStatus();
			Error error = null;
			HashMap<String, Object> result = null;
			if (status.isSuccess())
			{
				result = new HashMap<String, Object>();
				result.put("serverAuthCode", gamesServerAuthCodeResult.getCode());
			}
			else {
				int statCode = status.getStatusCode();
				String message = CommonStatusCodes.getStatusCodeString(statCode);
				error = new NimbleGoogleError(NimbleGoogleError.Code.GET_SERVER_AUTH_CODE_FAIL,
                        "Get server auth code failed because of error code from Google CommonStatusCodes",
                        new Error("GoogleCommonStatusCodesError", statCode, message));
			}

			mCallback.callback(result, error);
    	}

		private RequestCallback mCallback;
	}


    /**
     * Implemented in native code and given no arguments; sendStateChange hands it to
     * Utility.runOnWorkerThread instead of calling it inline.
     */
    private native void notifyStateChange();
    private void sendStateChange() {
        Utility.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                notifyStateChange();
            }
        });
    }

}
