/*
 * Each native callback only records its name and arguments in Engine and acts on none of them.
 */
package engine;

import com.ea.firemonkeys.firebase.FirebaseWrapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of FirebaseWrapper's native methods. */
@Implements(FirebaseWrapper.class)
public class ShadowFirebaseWrapper
{
    private static final String TYPE = "FirebaseWrapper";

    @Implementation
    protected static void OnSignInComplete(String uid)
    {
        Engine.heard(TYPE, "OnSignInComplete", uid);
    }

    @Implementation
    protected static void OnSignInError(String error)
    {
        Engine.heard(TYPE, "OnSignInError", error);
    }

    @Implementation
    protected static void OnSetUserDisplayNameComplete()
    {
        Engine.heard(TYPE, "OnSetUserDisplayNameComplete");
    }

    @Implementation
    protected static void OnSetUserDisplayNameError(String error)
    {
        Engine.heard(TYPE, "OnSetUserDisplayNameError", error);
    }

    @Implementation
    protected static void OnGetInstallationIDComplete(String id, String error)
    {
        Engine.heard(TYPE, "OnGetInstallationIDComplete", id, error);
    }

    @Implementation
    protected static void OnGetInstallationAuthTokenComplete(String token, String error)
    {
        Engine.heard(TYPE, "OnGetInstallationAuthTokenComplete", token, error);
    }

    @Implementation
    protected static void OnGetCloudMessagingRegistrationTokenComplete(String registrationToken)
    {
        Engine.heard(TYPE, "OnGetCloudMessagingRegistrationTokenComplete", registrationToken);
    }

    @Implementation
    protected static void OnConfigFailed(String reason)
    {
        Engine.heard(TYPE, "OnConfigFailed", reason);
    }

    @Implementation
    protected static boolean OnConfigFetchShouldActivateVariables()
    {
        Engine.heard(TYPE, "OnConfigFetchShouldActivateVariables");
        // Returns Engine.activateFetchedConfig and computes nothing, so a test chooses whether
        // fetched variables get activated.
        return Engine.activateFetchedConfig;
    }

    @Implementation
    protected static void OnConfigVariablesActivated()
    {
        Engine.heard(TYPE, "OnConfigVariablesActivated");
    }

    @Implementation
    protected static void WriteRemoteVariableKeyValueToMap(String key, String value)
    {
        Engine.heard(TYPE, "WriteRemoteVariableKeyValueToMap", key, value);
    }
}
