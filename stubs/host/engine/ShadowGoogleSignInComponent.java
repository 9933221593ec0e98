/*
 * Both Play Games sign-in callbacks only record their argument in Engine.
 */
package engine;

import com.ea.gp.rr4.GoogleSignInComponent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of GoogleSignInComponent's native methods. */
@Implements(GoogleSignInComponent.class)
public class ShadowGoogleSignInComponent
{
    @Implementation
    protected static void OnSignInToFirebaseWithPlayGamesComplete(String firebaseUid)
    {
        Engine.heard("GoogleSignInComponent", "OnSignInToFirebaseWithPlayGamesComplete", firebaseUid);
    }

    @Implementation
    protected static void OnSignInToFirebaseWithPlayGamesError(String error)
    {
        Engine.heard("GoogleSignInComponent", "OnSignInToFirebaseWithPlayGamesError", error);
    }
}
