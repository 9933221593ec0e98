/*
 * Tests GoogleSignInComponent's path from a Play Games sign-in to Firebase under Robolectric. Each
 * test first uses SignInScreen.signIn to leave an account, or none, where the component will find
 * it. It then calls SignInToFirebaseWithPlayGames and idles the main looper so the outcome reaches
 * the engine. With a usable account, the Firebase user id comes back through
 * OnSignInToFirebaseWithPlayGamesComplete and no screen opens. Without one, the component opens a
 * screen for result, and the result fed back to it decides between complete and
 * OnSignInToFirebaseWithPlayGamesError.
 */
package com.ea.gp.rr4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.ea.firemonkeys.firebase.FirebaseWrapper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import device.SignInScreen;
import engine.Engine;
import java.util.List;
import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInComponentTest
{
    private Application app;
    private Activity activity;
    private GoogleSignInComponent signIn;

    @Before
    public void setUp()
    {
        Launch.newProcess();
        app = RuntimeEnvironment.getApplication();
        activity = Launch.start(Launch.launchIntent()).get();
        signIn = GoogleSignInComponent.GetInstance();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object heard(String method)
    {
        List<Object[]> calls = Engine.args(method);
        // Gives the first argument of the latest call, or the string nothing when there was none.
        // A missing call then fails the assertion with a readable value instead of an index error.
        return calls.isEmpty() ? "nothing" : calls.get(calls.size() - 1)[0];
    }

    @Test
    public void aSavedAccountSignsInToFirebaseStraightAway()
    {
        SignInScreen.signIn(app, SignInScreen.account("g1", "Ace", "code-1"), null);
        signIn.SignInToFirebaseWithPlayGames();
        idle();
        // The uid the engine hears is the one FirebaseWrapper now reports.
        assertEquals(FirebaseWrapper.GetUserID(), heard("OnSignInToFirebaseWithPlayGamesComplete"));
        // The saved account was enough, so no sign-in screen was started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutAnAccountTheSignInScreenCompletesTheSignIn()
    {
        signIn.SignInToFirebaseWithPlayGames();
        idle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The screen is opened with request code 2000, and its result is fed back under the same
        // intent.
        assertEquals(2000, screen.requestCode);
        // signIn also returns the intent a sign-in screen answers with, which serves as the
        // RESULT_OK data.
        Intent answer = SignInScreen.signIn(app, SignInScreen.account("g2", "Bee", "code-2"), null);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, answer);
        idle();
        String uid = (String) heard("OnSignInToFirebaseWithPlayGamesComplete");
        assertEquals(FirebaseWrapper.GetUserID(), uid);

        // Cleared so the counts below see only the second attempt.
        Engine.reset();
        // A null account leaves no saved account, so the second attempt opens the screen again.
        SignInScreen.signIn(app, null, null);
        signIn.SignInToFirebaseWithPlayGames();
        idle();
        screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled screen gives exactly one error and no complete.
        assertEquals(1, Engine.args("OnSignInToFirebaseWithPlayGamesError").size());
        assertTrue(Engine.args("OnSignInToFirebaseWithPlayGamesComplete").isEmpty());
    }

    @Test
    public void aFailedFirebaseSignInIsReported()
    {
        SignInScreen.signIn(app, SignInScreen.account("g3", "Cid", null), null);
        signIn.SignInToFirebaseWithPlayGames();
        idle();
        // The account has no server auth code, so the Firebase step fails with this message
        // without opening a screen.
        assertEquals("The Play Games credential has no server auth code.", heard("OnSignInToFirebaseWithPlayGamesError"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theAccountIsGivenOnlyWithTheRequestedScopesUntilSignOut()
    {
        assertNull(signIn.GetPlayGamesAccount());
        GoogleSignInAccount narrow = new GoogleSignInAccount("g4", "Dot", "code-4", List.of(new Scope("email")), 0);
        SignInScreen.signIn(app, narrow, null);
        // An account granted only the email scope is not handed out.
        assertNull(signIn.GetPlayGamesAccount());
        GoogleSignInAccount account = SignInScreen.account("g5", "Eve", null);
        SignInScreen.signIn(app, account, null);
        // The same object is returned, not a copy.
        assertSame(account, signIn.GetPlayGamesAccount());
        signIn.LogDiagnostics();
        // The sign-out task succeeds, and afterwards no account is given.
        assertTrue(signIn.SignOutOfPlayGames().isSuccessful());
        assertNull(signIn.GetPlayGamesAccount());
    }
}
