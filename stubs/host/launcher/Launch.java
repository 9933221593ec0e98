// The launcher: plays Android starting the game. It launches MDLActivity from the manifest's launch
// intent under Robolectric, takes it through its lifecycle and prints the view tree and what the
// engine stand-in heard. Run it with the README's start command; tests start the game through it.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.robolectric.RuntimeEnvironment;
import com.ea.gp.rr4.MDLActivity;
import com.ea.ironmonkey.components.ComponentManager;
import com.ea.ironmonkey.components.GameComponent;
import engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import servers.DnsServer;
import servers.PushServer;

@RunWith(RobolectricTestRunner.class)
public class Launch
{
    /** Nimble's and EADP's singletons, which a new process starts without. */
    private static final String[] SINGLETONS = {
        "com.ea.nimble.Base", "com.ea.nimble.PersistenceService", "com.ea.nimble.ApplicationEnvironment",
        "com.ea.nimble.ApplicationLifecycle", "com.ea.eadp.foundation.ApplicationLifecycle",
        "com.ea.nimble.Network", "com.ea.nimble.SynergyEnvironment", "c.d.b.c.j.a.am2",
    };

    /** The intent Android's launcher sends for this app. */
    public static Intent launchIntent()
    {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * A new process, as each test wants: the engine has heard nothing, and the component list and
     * each registered component's singleton start empty.
     */
    public static void newProcess()
    {
        Engine.reset();
        for (GameComponent component : ComponentManager.getInstance().getComponents())
            for (Field field : component.getClass().getDeclaredFields())
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == component.getClass())
                    ReflectionHelpers.setStaticField(field, null);
        ReflectionHelpers.setStaticField(ComponentManager.class, "s_instance", null);
        for (String singleton : SINGLETONS)
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Launch.class.getClassLoader(), singleton), "s_instance", null);
    }

    /** Creates, starts and resumes MDLActivity, and gives it its surface as a device would. */
    public static ActivityController<MDLActivity> start(Intent intent)
    {
        ActivityController<MDLActivity> controller = Robolectric.buildActivity(MDLActivity.class, intent);
        // Android applies the manifest's orientation before the activity is created.
        controller.get().setRequestedOrientation(manifestOrientation());
        controller.create().start().resume().visible();
        SurfaceView surface = controller.get().getSurfaceView();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static int manifestOrientation()
    {
        Context context = RuntimeEnvironment.getApplication();
        try
        {
            return context.getPackageManager().getActivityInfo(new ComponentName(context, MDLActivity.class), 0).screenOrientation;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void run() throws Exception
    {
        DnsServer.start();
        PushServer.start();
        newProcess();
        ActivityController<MDLActivity> controller = start(launchIntent());
        System.out.println("[launch] view tree:");
        print(controller.get().getWindow().getDecorView(), "  ");
        controller.pause().stop().destroy();
        System.out.println("[launch] the engine heard " + Engine.calls.size() + " calls:");
        for (Engine.Call call : Engine.calls)
            System.out.println("  " + call);
    }

    private static void print(View view, String indent)
    {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
