/*
 * Runs Google Play Games sign-in for the game, then passes the signed-in account to Firebase and
 * reports the outcome to native code. Every public entry point starts by building sign-in options
 * from the web client id in resources. Sign-in returns a stored account if one fits, otherwise
 * tries a silent sign-in, and falls back to an interactive activity whose result returns through
 * onActivityResult. That fallback is linked by m_playGamesSignInTask, which the silent-sign-in
 * listener sets and onActivityResult completes and clears. onCreate must run first, because option
 * building reads m_activity.
 */
package com.ea.gp.rr4;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import c.d.b.c.b.a.e.b_2;
import c.d.b.c.b.a.e.c_2;
import c.d.b.c.b.a.e.d.a_2;
import c.d.b.c.b.a.e.d.q;
import c.d.b.c.e.m.d_2;
import c.d.b.c.e.m.h_2;
import c.d.b.c.e.m.o.m;
import c.d.b.c.e.o.o;

import com.ea.firemonkeys.firebase.FirebaseWrapper;
import com.ea.ironmonkey.components.GameComponent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class GoogleSignInComponent extends GameComponent
{
    private static final String TAG = "GoogleSignInComponent";

    /**
     * Created on the first GetInstance call and kept in this static field afterwards.
     */
    private static GoogleSignInComponent s_instance = null;

    public static GoogleSignInComponent GetInstance()
    {
        if (s_instance == null)
        {
            s_instance = new GoogleSignInComponent();
        }
        return s_instance;
    }

    /**
     * Set only in onCreate and null before it, so BuildSignInOptions, and every method that calls
     * it, throws a NullPointerException if called earlier.
     */
    private Activity m_activity = null;

    /*
    *
    * Sign-In
    *
    */

    private static final int REQUEST_CODE_PLAY_GAMES_SIGN_IN = 2000;

    /**
     * Rebuilds the default games options with clientId passed into the new options. checkNotEmpty
     * rejects a null or empty id from resources, and checkArgument throws if the defaults already
     * carry a different server client id.
     */
    private GoogleSignInOptions BuildSignInOptions()
    {
        String clientId = m_activity.getString(R.string.default_web_client_id);
        Log.d(TAG, "Web Client Id: " + clientId);

        // Default games sign-in options, additionally requesting a server auth code for the web client.
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.z;
        Objects.requireNonNull(defaultOptions, "null reference");
        // A new HashSet, so the removals and additions below never change the shared default
        // options' own scope collection.
        Set<Scope> scopes = new HashSet<>(defaultOptions.l);
        boolean idTokenRequested = defaultOptions.n;
        String serverClientId = defaultOptions.q;
        Account account = defaultOptions.m;
        String hostedDomain = defaultOptions.r;
        Map<Integer, a_2> extensions = GoogleSignInOptions.o1(defaultOptions.s);
        String logSessionId = defaultOptions.t;

        Preconditions.checkNotEmpty(clientId);
        Preconditions.checkArgument(serverClientId == null || serverClientId.equals(clientId), "two different server client ids provided");

        // When scope x is present, scope w is dropped. For example, a set holding both x and w
        // ends with only x, while a set holding only w keeps it.
        if (scopes.contains(GoogleSignInOptions.x))
        {
            Scope redundantScope = GoogleSignInOptions.w;
            if (scopes.contains(redundantScope))
            {
                scopes.remove(redundantScope);
            }
        }
        // Scope v is added only when an id token is requested. It is then added if no account is
        // fixed, or if the set already has a scope. With a fixed account and an empty set, nothing
        // is added.
        if (idTokenRequested && (account == null || !scopes.isEmpty()))
        {
            scopes.add(GoogleSignInOptions.v);
        }

        // Built from the HashSet, so the list never holds duplicate scopes and its order follows
        // the set's iteration.
        return new GoogleSignInOptions(3, new ArrayList<>(scopes), account, idTokenRequested, true, false, clientId, hostedDomain, extensions, logSessionId);
    }

    public GoogleSignInComponent()
    {
        Log.i(TAG, "SignInComponent constructor.");
    }

    @Override
    public void onCreate(Activity _activity, Bundle _savedInstanceState)
    {
        m_activity = _activity;

        Log.i(TAG, "SignInComponent onCreate.");
    }

    @Override
    public void onActivityResult(int _requestCode, int resultCode, Intent data)
    {
        // The base class sees every result first. Only request code 2000, which the interactive
        // sign-in uses, is handled below.
        super.onActivityResult(_requestCode, resultCode, data);

        if (_requestCode == REQUEST_CODE_PLAY_GAMES_SIGN_IN)
        {
            // Read the sign-in result out of the returned intent.
            c_2 result;
            // A missing intent counts as a failure with Status.RESULT_CANCELED.
            if (data == null)
            {
                result = new c_2(null, Status.RESULT_CANCELED);
            }
            else
            {
                Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount account = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                // With no account, the returned status is kept if there is one, otherwise
                // Status.RESULT_CANCELED is used.
                if (account == null)
                {
                    result = new c_2(null, status != null ? status : Status.RESULT_CANCELED);
                }
                else
                {
                    result = new c_2(account, Status.RESULT_SUCCESS);
                }
            }

            // A null status from the intent never reaches here, because it was replaced by
            // RESULT_CANCELED above, and that status is not a success.
            if (result.k.isSuccess())
            {
                GoogleSignInAccount signInAccount = result.l;

                // Null when no interactive sign-in is pending, for example if this result arrives
                // twice. The result is then only logged.
                if (m_playGamesSignInTask != null)
                {
                    m_playGamesSignInTask.setResult(signInAccount);
                }

            }
            else
            {
                // The status message can be null, in which case both the log line and the
                // exception message show null.
                String message = result.k.getStatusMessage();
                Log.e(TAG, "Google Play Games Sign-In Error: " + message);

                if (m_playGamesSignInTask != null)
                {
                    m_playGamesSignInTask.setException( new RuntimeException(message) );
                }
            }

            // Cleared after completing, so a later result for the same request code cannot set the
            // task a second time, which TaskCompletionSource would reject with an exception.
            m_playGamesSignInTask = null;
        }
    }

    /*
    *
    * Play Games
    *
    */

    public GoogleSignInAccount GetPlayGamesAccount()
    {
        // Options are rebuilt on each call. The stored account is returned only if
        // com.facebook.common.a_2.k accepts it against these options' scopes, otherwise the result
        // is null.
        GoogleSignInOptions signInOptions = BuildSignInOptions();

        q signInStore = q.b(m_activity);
        GoogleSignInAccount account;
        // The store is read under its own monitor, as at every other read of this store in this
        // class.
        synchronized (signInStore)
        {
            account = signInStore.b;
        }

        if (com.facebook.common.a_2.k(account, signInOptions.l1()))
        {
            return account;
        }

        return null;
    }

    /*
    *
    * Logging
    *
    */

    private static void LogAccountInfo(GoogleSignInAccount _account)
    {
        // Logs identity fields at info level. For the server auth code, it records only whether
        // one exists, never its value.
        Log.i(TAG, "account: " + _account.toString());
        Log.i(TAG, "uid: " + _account.l);
        Log.i(TAG, "displayName: " + _account.o);
        Log.i(TAG, "email: " + _account.n);
        Log.i(TAG, "givenName: " + _account.u);
        Log.i(TAG, "familyName: " + _account.v);
        Log.i(TAG, "serverAuthCode: " + (_account.q != null ? "<present>" : "null"));
        Log.i(TAG, "scopes: " + new HashSet<>(_account.t));
    }

    public void LogDiagnostics()
    {
        Log.d(TAG, "LogDiagnostics:");

        String info;

        // Goes through GetPlayGamesAccount, so it needs onCreate to have run and reports not
        // signed in whenever that check rejects the stored account.
        GoogleSignInAccount account = GetPlayGamesAccount();
        if (account == null)
        {
            info = "Play Games not signed in";
        }
        else
        {
            Log.d(TAG, "Play Games Account:");
            info = "id: " + account.l;
        }

        Log.d(TAG, info);
    }

    /*
    *
    * Sign In to Play Games
    *
    */

    public Task<GoogleSignInAccount> SignInToPlayGames()
    {
        Log.d(TAG, "SignInToPlayGames");

        // The returned task resolves in one of three ways: at once from a stored account, after a
        // silent sign-in, or after the interactive activity returns.
        GoogleSignInOptions signInOptions = BuildSignInOptions();

        for(Scope scope : signInOptions.l1())
        {
            Log.d(TAG, "Sign In Scope: " + scope.getScopeUri());
        }

        // Already signed in with the required scopes and a server auth code.
        q signInStore = q.b(m_activity);
        GoogleSignInAccount lastAccount;
        synchronized (signInStore)
        {
            lastAccount = signInStore.b;
        }
        // The stored account is reused only if it passes the scope check and also holds a server
        // auth code. Otherwise the silent path below runs even for a known account.
        if (com.facebook.common.a_2.k(lastAccount, signInOptions.l1()) && lastAccount.q != null)
        {
            return Tasks.forResult(lastAccount);
        }

        final b_2 signInClient = new b_2(m_activity, signInOptions);
        // Completed either by the silent-sign-in listener or, after the fallback, by
        // onActivityResult through m_playGamesSignInTask.
        final TaskCompletionSource<GoogleSignInAccount> playGamesSignInTask = new TaskCompletionSource<>();

        Log.d(TAG, "Attempting Play Games Silent Sign-In...");

        // Silent sign-in: reuse the saved sign-in when it still covers the requested options.
        d_2 apiClient = signInClient.g;
        Context clientContext = signInClient.a;
        GoogleSignInOptions clientOptions = (GoogleSignInOptions) signInClient.c_4;
        // Read once here. When f() returns 3, the dispatch below builds an immediate failure
        // instead of making a real call.
        boolean noImplementation = signInClient.f() == 3;
        c.d.b.c.b.a.e.d.j.a.a("silentSignIn()");
        c.d.b.c.b.a.e.d.j.a.a("getEligibleSavedSignInResult()");
        Objects.requireNonNull(clientOptions, "null reference");

        q optionsStore = q.b(clientContext);
        GoogleSignInOptions savedOptions;
        synchronized (optionsStore)
        {
            savedOptions = optionsStore.c_4;
        }

        c_2 savedResult = null;
        if (savedOptions != null)
        {
            Account savedAccount = savedOptions.m;
            Account requestedAccount = clientOptions.m;
            // The saved options qualify only if all of these hold. The account is the same, and
            // two nulls count as the same. clientOptions.o is false. Either no id token is
            // requested, or the saved options request one with an equal server client id. The
            // saved m1() set contains every requested entry. For example, saved {A,B} with
            // requested {A} passes, but requested {A,C} fails.
            if ((savedAccount == null ? requestedAccount == null : savedAccount.equals(requestedAccount))
                    && !clientOptions.o
                    && (!clientOptions.n || savedOptions.n && com.google.android.gms.common.internal.Objects.equal(clientOptions.q, savedOptions.q))
                    && new HashSet<>(savedOptions.m1()).containsAll(new HashSet<>(clientOptions.m1())))
            {
                q accountStore = q.b(clientContext);
                GoogleSignInAccount savedSignIn;
                synchronized (accountStore)
                {
                    savedSignIn = accountStore.b;
                }
                // Only usable while not within 300 seconds of expiring.
                if (savedSignIn != null && System.currentTimeMillis() / 1000L < savedSignIn.r - 300L)
                {
                    savedResult = new c_2(savedSignIn, Status.RESULT_SUCCESS);
                }
            }
        }

        m pendingResult;
        // Three sources, in priority order. An eligible saved result is wrapped as an already
        // finished result. If f() returned 3, a failure with status code 4 is used. Otherwise a
        // real silent sign-in call goes through apiClient.
        if (savedResult != null)
        {
            c.d.b.c.b.a.e.d.j.a.a("Eligible saved sign in result found");
            Preconditions.checkNotNull(savedResult, "Result must not be null");
            BasePendingResult result = new h_2<>(apiClient);
            result.a(savedResult);
            pendingResult = new m<>(result);
        }
        else if (noImplementation)
        {
            c_2 failedResult = new c_2(null, new Status(4, null));
            Preconditions.checkNotNull(failedResult, "Result must not be null");
            BasePendingResult result = new h_2<>(apiClient);
            result.a(failedResult);
            pendingResult = new m<>(result);
        }
        else
        {
            c.d.b.c.b.a.e.d.j.a.a("trySilentSignIn()");
            c.d.b.c.e.m.o.d_2 signInCall = apiClient.f(new c.d.b.c.b.a.e.d.i_2(apiClient, clientContext, clientOptions));
            pendingResult = new m<>(signInCall);
        }

        // Binding the listener to m_activity delivers it on the main thread and removes it when
        // the activity stops, so a stopped activity leaves the returned task incomplete.
        o.a(pendingResult, b_2.j_2).addOnCompleteListener(m_activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    // The signed in account is stored in the task's result.
                    Log.d(TAG, "Play Games Silent Sign-In Success");
                    GoogleSignInAccount signedInAccount = task.getResult();

                    playGamesSignInTask.setResult(signedInAccount);
                }
                else
                {
                    // Player will need to sign-in explicitly using via UI.
                    Log.d(TAG, "Play Games Silent Sign-In Failed. Falling back to Interactive Sign-In");

                    // Stored before the activity starts, so onActivityResult completes the same
                    // task the caller already holds.
                    m_playGamesSignInTask = playGamesSignInTask;

                    // Pick the sign-in intent matching the client's implementation mode.
                    Context intentContext = signInClient.a;
                    Intent intent;
                    // The index is f() minus one, looked up in i_2.a. Case 1 and the default build
                    // the same intent as case 2 but set a different action on it.
                    switch (c.d.b.c.b.a.e.i_2.a[signInClient.f() - 1])
                    {
                        case 1:
                        {
                            GoogleSignInOptions intentOptions = (GoogleSignInOptions) signInClient.c_4;
                            c.d.b.c.b.a.e.d.j.a.a("getFallbackSignInIntent()");
                            intent = c.d.b.c.b.a.e.d.j.a(intentContext, intentOptions);
                            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                            break;
                        }
                        case 2:
                            intent = c.d.b.c.b.a.e.d.j.a(intentContext, (GoogleSignInOptions) signInClient.c_4);
                            break;
                        default:
                        {
                            GoogleSignInOptions intentOptions = (GoogleSignInOptions) signInClient.c_4;
                            c.d.b.c.b.a.e.d.j.a.a("getNoImplementationSignInIntent()");
                            intent = c.d.b.c.b.a.e.d.j.a(intentContext, intentOptions);
                            intent.setAction("com.google.android.gms.auth.NO_IMPL");
                            break;
                        }
                    }
                    // The result returns through onActivityResult under request code 2000.
                    m_activity.startActivityForResult(intent, REQUEST_CODE_PLAY_GAMES_SIGN_IN);
                }
            }
        });

        // Returned before the silent or interactive path completes it. Only the stored-account
        // shortcut above returns an already finished task.
        return playGamesSignInTask.getTask();
    }

    /*
    *
    * Sign Out of Play Games
    *
    */

    public Task<Void> SignOutOfPlayGames()
    {
        GoogleSignInOptions options = BuildSignInOptions();
        Objects.requireNonNull(options, "null reference");
        // A fresh client built with the same options as sign-in. Its e() task is returned
        // unchanged, and m_playGamesSignInTask is not touched.
        b_2 signInClient = new b_2(m_activity, options);

        return signInClient.e();
    }

    /*
    *
    * Sign In to Firebase with Play Games
    *
    */

    public TaskCompletionSource<GoogleSignInAccount> m_playGamesSignInTask = null;

    public void SignInToFirebaseWithPlayGames()
    {
        Log.d(TAG, "SignInToFirebaseWithPlayGames:");

        // Chains Play Games sign-in, then Firebase sign-in. Each path ends in exactly one of the
        // two native callbacks.
        Task<GoogleSignInAccount> task = SignInToPlayGames();

        task.addOnCompleteListener(m_activity, new OnCompleteListener<GoogleSignInAccount>()
        {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task)
            {
                Log.d(TAG, "Play Games Sign-In OnComplete Listener, success = " + task.isSuccessful());

                if (task.isSuccessful())
                {
                    GoogleSignInAccount signedInAccount = task.getResult();
                    LogAccountInfo(signedInAccount);

                    // Firebase sign-in starts only after a Play Games account is in hand. Its
                    // listener is also bound to m_activity.
                    Task<c.d.e.p.d_2> task2 = FirebaseWrapper.SignInWithGooglePlayGames(signedInAccount);

                    task2.addOnCompleteListener(m_activity, new OnCompleteListener<c.d.e.p.d_2>()
                    {
                        @Override
                        public void onComplete(Task<c.d.e.p.d_2> task)
                        {
                            Log.d(TAG, "Firebase Sign-In OnComplete Listener, success = " + task.isSuccessful());

                            if (task.isSuccessful())
                            {
                                c.d.e.p.d_2 authResult = task.getResult();
                                // This uid, read through A0().J(), is the only value passed to
                                // native code on success.
                                String firebaseUid = authResult.A0().J();
                                Log.i(TAG, "Firebase Sign-In with Google Play Games Success: uid:" + firebaseUid);
                                OnSignInToFirebaseWithPlayGamesComplete(firebaseUid);
                            }
                            else
                            {
                                Exception exception = task.getException();
                                Log.e(TAG, "Firebase Sign-In with Google Play Games Error: " + exception.getMessage());
                                OnSignInToFirebaseWithPlayGamesError(exception.getMessage());
                            }
                        }
                    });

                }
                else
                {
                    // getMessage can be null, and that null goes to the native error callback as
                    // it is.
                    Exception exception = task.getException();
                    Log.e(TAG, "Google Play Games Sign-In Error: " + exception.getMessage());
                    OnSignInToFirebaseWithPlayGamesError(exception.getMessage());
                }
            }
        });
    }

    /**
     * Implemented in native code. Both are called from listeners bound to the activity, so they
     * run on the main thread.
     */
    public static native void OnSignInToFirebaseWithPlayGamesComplete(String firebaseUid);
    public static native void OnSignInToFirebaseWithPlayGamesError(String error);
}
