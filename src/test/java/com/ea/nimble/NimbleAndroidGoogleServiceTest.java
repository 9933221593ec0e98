/*
 * Tests NimbleAndroidGoogleServiceImpl's login through the Google sign-in screen. login launches
 * the screen as an intent sender request, SignInScreen supplies the account, and the activity's
 * onActivityResult with request code 1001 delivers the answer. Each callback is written into
 * answers as "null" on success or "error <code>". start() builds a new process and activity, so
 * calling it mid-test checks which state survives a restart: a login survives, a logout stays
 * logged out, and a missing games APP_ID in the manifest leaves the service DISABLED.
 */
package com.ea.nimble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import device.SignInScreen;
import engine.Engine;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class NimbleAndroidGoogleServiceTest
{
    private Application app;
    private Activity activity;
    private NimbleAndroidGoogleServiceImpl google;
    private final List<String> answers = new ArrayList<String>();
    /**
     * A null error is success, and the result is written with String.valueOf, so a null result
     * appears as "null".
     */
    private final INimbleAndroidGoogleService.RequestCallback callback = (result, error) ->
            answers.add(error == null ? String.valueOf(result) : "error " + error.getCode());

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        // Kept in a helper because tests call it again to simulate a restart.
        start();
    }

    private void start()
    {
        Launch.newProcess();
        activity = Launch.start(Launch.launchIntent()).get();
        google = NimbleAndroidGoogleServiceImpl.getComponent();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android hands the game activity the sign-in screen's result. */
    private void screenAnswers(int resultCode)
    {
        // onActivityResult is protected, so it is called by reflection with request code 1001 and
        // no data intent, the way the platform returns the sign-in screen's result.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult", ClassParameter.from(int.class, 1001),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, null));
        idle();
    }

    private static GoogleSignInAccount player()
    {
        GoogleSignInAccount account = SignInScreen.account("player-7", "Ace", "auth-7");
        account.photoUrl = Uri.parse("content://avatars/7");
        account.playerTitle = "Rookie";
        return account;
    }

    private void logIn(ArrayList<String> scopes)
    {
        google.login(scopes, callback);
        idle();
        // The login must have launched the sign-in screen as an intent sender request.
        assertTrue(shadowOf(activity).getLastIntentSenderRequest() != null);
        // The player is handed to SignInScreen before the OK result is delivered.
        SignInScreen.signIn(app, player(), null);
        screenAnswers(Activity.RESULT_OK);
    }

    @Test
    public void loginGoesThroughTheSignInScreenAndIsKeptForTheNextStart() throws Exception
    {
        assertEquals(INimbleAndroidGoogleService.State.LOGGED_OUT, google.getState());
        logIn(new ArrayList<String>(List.of("email")));
        assertEquals(List.of("null"), answers);
        assertEquals(INimbleAndroidGoogleService.State.LOGGED_IN, google.getState());
        // State change notices can arrive later than the callback, so the test polls for up to
        // five seconds until two have been recorded.
        for (long end = System.currentTimeMillis() + 5000; Engine.args("notifyStateChange").size() < 2 && System.currentTimeMillis() < end; )
            Thread.sleep(10);
        assertEquals(2, Engine.args("notifyStateChange").size());

        // A second login while logged in answers at once with ACCOUNT_ALREADY_LOGGED_IN, without
        // the looper being run.
        google.login(new ArrayList<String>(List.of("email")), callback);
        assertEquals("error " + NimbleGoogleError.Code.ACCOUNT_ALREADY_LOGGED_IN.intValue(), answers.get(1));

        // A fresh process still comes up logged in.
        start();
        idle();
        assertEquals(INimbleAndroidGoogleService.State.LOGGED_IN, google.getState());
    }

    @Test
    public void cancelledOrFailedLoginsAreReported()
    {
        // Null scopes are accepted for the login request.
        google.login(null, callback);
        idle();
        screenAnswers(Activity.RESULT_CANCELED);
        google.login(null, callback);
        idle();
        // Result code 10002 is reported as ACCOUNT_LOGIN_FAILED, while RESULT_CANCELED gives
        // ACCOUNT_LOGIN_CANCELLED.
        screenAnswers(10002);
        assertEquals(List.of("error " + NimbleGoogleError.Code.ACCOUNT_LOGIN_CANCELLED.intValue(),
                "error " + NimbleGoogleError.Code.ACCOUNT_LOGIN_FAILED.intValue()), answers);
        assertEquals(INimbleAndroidGoogleService.State.LOGGED_OUT, google.getState());

        // Removing the games APP_ID from the manifest metadata makes the next start report
        // DISABLED.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .remove("com.google.android.gms.games.APP_ID");
        start();
        assertEquals(INimbleAndroidGoogleService.State.DISABLED, google.getState());
    }

    @Test
    public void playerInfoAndServerAuthCodeNeedALogin()
    {
        // Before any login, both requests answer ACCOUNT_LOGIN_REQUIRED.
        google.requestUserInfo(callback);
        google.requestServerAuthCode("web-client", callback);
        String required = "error " + NimbleGoogleError.Code.ACCOUNT_LOGIN_REQUIRED.intValue();
        assertEquals(List.of(required, required), answers);

        logIn(null);
        answers.clear();
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        google.requestUserInfo((result, error) -> results.add(result));
        google.requestServerAuthCode("web-client", (result, error) -> results.add(result));
        // Player info comes back as a map of id, display name, photo URI as a string, and title.
        assertEquals(Map.of("playerId", "player-7", "displayName", "Ace", "iconImageUri", "content://avatars/7", "title", "Rookie"), results.get(0));
        assertEquals(Map.of("serverAuthCode", "auth-7"), results.get(1));

        google.logout();
        assertEquals(INimbleAndroidGoogleService.State.LOGGED_OUT, google.getState());
        google.requestUserInfo(callback);
        assertEquals(List.of(required), answers);
        // The logout also lasts across a restart.
        start();
        assertEquals(INimbleAndroidGoogleService.State.LOGGED_OUT, google.getState());
    }
}
