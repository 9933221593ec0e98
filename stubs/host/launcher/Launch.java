// The launcher: plays Android starting the game. It launches MDLActivity from the manifest's launch
// intent under Robolectric, takes it through its lifecycle and prints the view tree and what the
// engine stand-in heard. Run it with the README's start command; tests start the game through it.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import org.robolectric.RuntimeEnvironment;
import com.ea.gp.rr4.MDLActivity;
import engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Launch
{
    /** The intent Android's launcher sends for this app. */
    public static Intent launchIntent()
    {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Creates, starts and resumes MDLActivity, and gives it its surface as a device would. */
    public static ActivityController<MDLActivity> start(Intent intent)
    {
        ActivityController<MDLActivity> controller = Robolectric.buildActivity(MDLActivity.class, intent);
        controller.create().start().resume().visible();
        SurfaceView surface = controller.get().getSurfaceView();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void run()
    {
        Engine.reset();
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
