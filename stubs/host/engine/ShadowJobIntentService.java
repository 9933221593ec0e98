// Stand-in for the device's job scheduler behind JobIntentService.
package engine;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.JobIntentService;
import java.lang.reflect.Method;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * JobIntentService.enqueueWork posts the
 * work to the main looper, where a Robolectric-built instance of the service runs onHandleWork.
 * Idle the main looper (shadowOf(getMainLooper()).idle()) to run it. A shadow of a Service subclass
 * must extend ShadowService (Robolectric casts shadows along the class hierarchy).
 */
@Implements(JobIntentService.class)
public class ShadowJobIntentService extends ShadowService {

    @Implementation
    protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
        new Handler(Looper.getMainLooper()).post(() -> handle(component, work));
    }

    private static void handle(ComponentName component, Intent work) {
        try {
            Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
            run(cls, work);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Service> void run(Class<T> cls, Intent work) throws ReflectiveOperationException {
        // Not controller.create()/destroy(): those idle the main looper re-entrantly, which would run
        // later-enqueued work first. buildService() only attaches; call the lifecycle directly.
        T service = Robolectric.buildService(cls).get();
        service.onCreate();
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, work);
        service.onDestroy();
    }
}
