// Stand-in for the device's Firebase Cloud Messaging: it hands a message from the push server, or a
// new registration token, to the app's service for com.google.firebase.MESSAGING_EVENT, as the
// device would. A new token is also kept where Firebase Messaging reads the current one.
package device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.robolectric.Robolectric;

public final class Fcm
{
    private Fcm()
    {
    }

    private static FirebaseMessagingService service(Context context) throws ClassNotFoundException
    {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        Class<? extends FirebaseMessagingService> type =
                Class.forName(services.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        return Robolectric.buildService(type).create().get();
    }

    public static void deliver(Context context, Bundle data) throws ClassNotFoundException
    {
        service(context).onMessageReceived(new RemoteMessage(data));
    }

    public static void newToken(Context context, String token) throws ClassNotFoundException
    {
        context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        service(context).onNewToken(token);
    }
}
