/*
 * Hosts the engine's full-screen surface and passes each lifecycle call, the surface creation and
 * activity results to the components in ComponentManager, in registration order. Components get
 * onCreate before the layout exists, then createSurface to add their own views around the surface.
 * Joystick motion and gamepad keys are mapped per input device to a GameController and passed to
 * native methods. All other input goes to the default handling. A static reference to the most
 * recently created instance serves callers that have no activity at hand.
 */
package com.ea.ironmonkey;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ea.ironmonkey.components.ComponentManager;
import com.ea.ironmonkey.components.GameComponent;

/**
 * The game's activity: shows the engine's surface and hands each lifecycle call to every
 * registered component.
 */
public class GameActivity extends Activity implements SurfaceHolder.Callback, MessageBoxCallback
{
    /**
     * Set at the start of onCreate and not cleared by this class, so it refers to the last created
     * activity.
     */
    private static GameActivity s_instance = null;
    private IsisSurfaceView m_SurfaceView = null;
    // One controller per game-controller device id, indexed in the order the devices first send input.
    private final SparseArray<GameController> m_Controllers = new SparseArray<GameController>();

    public static GameActivity GetInstance()
    {
        return s_instance;
    }

    public static boolean isAtLeastAPI(int apiLevel)
    {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public SurfaceView getSurfaceView()
    {
        return m_SurfaceView;
    }

    private Iterable<GameComponent> components()
    {
        return ComponentManager.getInstance().getComponents();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before the components run, so they can already reach the activity through
        // GetInstance.
        s_instance = this;
        super.onCreate(savedInstanceState);
        // Components get onCreate before the surface exists, so getSurfaceView still returns null
        // during this loop.
        for (GameComponent component : components())
            component.onCreate(this, savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        m_SurfaceView = new IsisSurfaceView(this, null);
        // Focusable in touch mode as well, so the surface can take focus for key input while the
        // user is touching the screen.
        m_SurfaceView.setFocusable(true);
        m_SurfaceView.setFocusableInTouchMode(true);
        // This activity becomes the holder's callback; that is how surfaceCreated reaches the
        // components.
        m_SurfaceView.getHolder().addCallback(this);
        layout.addView(m_SurfaceView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each component may add its own views to the layout beside the full-screen surface before
        // the layout is shown.
        for (GameComponent component : components())
            component.createSurface(m_SurfaceView, layout);
        setContentView(layout);
    }

    private GameController controllerFor(InputEvent event)
    {
        // Keyed by the input device id. A new device gets the current count as its index: the
        // first is 0, the second 1. Entries are never removed here, so indexes are not reused.
        GameController controller = m_Controllers.get(event.getDeviceId());
        if (controller == null)
        {
            controller = new GameController(m_Controllers.size());
            m_Controllers.put(event.getDeviceId(), controller);
        }
        return controller;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        // Only joystick-source move events are consumed here; other actions from a joystick fall
        // through to the default handling.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK && event.getAction() == MotionEvent.ACTION_MOVE)
        {
            GameController controller = controllerFor(event);
            controller.processEvent(event);
            // The controller processes this event before its d-pad state is read for it.
            nativeOnControllerMotion(controller, controller.getDpadState(event));
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Gamepad keys go to the controller first. A mapped button is sent to native code as down
        // on ACTION_DOWN and as up on any other action, and the event is consumed.
        if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
        {
            GameController controller = controllerFor(event);
            int button = controller.getKeyCode(event.getKeyCode());
            // A zero result means the key is not mapped, so it continues through normal key
            // dispatch.
            if (button != 0)
            {
                nativeOnControllerButton(controller.getControllerIndex(), button, event.getAction() == KeyEvent.ACTION_DOWN);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        for (GameComponent component : components())
            component.surfaceCreated(holder);
    }

    /**
     * Surface size changes and destruction are not passed to the components.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }

    @Override
    protected void onResume()
    {
        // On resume the superclass runs before the components. On pause and destroy the components
        // run first, while the activity is still in its earlier state.
        super.onResume();
        for (GameComponent component : components())
            component.onResume();
    }

    @Override
    protected void onPause()
    {
        for (GameComponent component : components())
            component.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        for (GameComponent component : components())
            component.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        for (GameComponent component : components())
            component.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, which the components may
        // then read.
        setIntent(intent);
        for (GameComponent component : components())
            component.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        for (GameComponent component : components())
            component.onConfigurationChanged(newConfig);
    }

    // Implemented in native code
    private native void nativeOnControllerMotion(GameController controller, int dpadState);
    private native void nativeOnControllerButton(int controllerIndex, int button, boolean down);
    public native void handleMessage(int i_Message);
}
