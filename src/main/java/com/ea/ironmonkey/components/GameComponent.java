package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * A part of the game that hears the game activity's lifecycle. Every call does nothing unless a
 * component overrides it.
 */
public abstract class GameComponent
{
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
    }

    public void createSurface(SurfaceView surfaceView, ViewGroup viewGroup)
    {
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onDestroy()
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void onNewIntent(Intent intent)
    {
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
    }
}
