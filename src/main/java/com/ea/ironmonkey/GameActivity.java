package com.ea.ironmonkey;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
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
public class GameActivity extends Activity implements SurfaceHolder.Callback
{
    private static GameActivity s_instance = null;
    private IsisSurfaceView m_SurfaceView = null;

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
        s_instance = this;
        super.onCreate(savedInstanceState);
        for (GameComponent component : components())
            component.onCreate(this, savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        m_SurfaceView = new IsisSurfaceView(this, null);
        m_SurfaceView.setFocusable(true);
        m_SurfaceView.setFocusableInTouchMode(true);
        m_SurfaceView.getHolder().addCallback(this);
        layout.addView(m_SurfaceView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (GameComponent component : components())
            component.createSurface(m_SurfaceView, layout);
        setContentView(layout);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        for (GameComponent component : components())
            component.surfaceCreated(holder);
    }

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
}
