/*
 * Fills the shared ComponentManager with the game's components and then lets GameActivity run its
 * creation, which calls each of them in turn. While it lives, it also starts DnsResolver and
 * listens for connectivity broadcasts with a NetworkStatusMonitor.
 */
package com.ea.gp.rr4;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.ea.firemonkeys.admob.AdMobComponent;
import com.ea.firemonkeys.admob.RewardedVideoAdComponent;
import com.ea.ironmonkey.EadpComponent;
import com.ea.ironmonkey.GameActivity;
import com.ea.ironmonkey.components.AudioComponent;
import com.ea.ironmonkey.components.ComponentManager;
import com.ea.ironmonkey.components.PushnoteComponent;
import com.ea.ironmonkey.components.ScreenOrientationComponent;
import com.ea.ironmonkey.components.SensorsComponent;
import com.ea.ironmonkey.components.SplashScreenComponent;
import com.ea.ironmonkey.notification.LocalNotification;

/**
 * The launcher activity: registers the game's components, then starts the game activity.
 */
public class MDLActivity extends GameActivity
{
    private final NetworkStatusMonitor m_NetworkStatusMonitor = new NetworkStatusMonitor();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Components must be registered before super.onCreate, because GameActivity.onCreate walks
        // the list straight away. Registration order is the order in which they hear every
        // lifecycle call. On a second creation, registerComponent skips components already in the
        // list.
        ComponentManager components = ComponentManager.getInstance();
        components.registerComponent(AudioComponent.GetInstance());
        components.registerComponent(PushnoteComponent.GetInstance());
        components.registerComponent(ScreenOrientationComponent.GetInstance());
        components.registerComponent(SensorsComponent.GetInstance());
        components.registerComponent(SplashScreenComponent.GetInstance());
        components.registerComponent(LocalNotification.Component.GetInstance());
        components.registerComponent(AdMobComponent.GetInstance());
        components.registerComponent(RewardedVideoAdComponent.GetInstance());
        components.registerComponent(EadpComponent.GetInstance());
        components.registerComponent(GoogleSignInComponent.GetInstance());

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so every component has already had its onCreate.
        DnsResolver.init(this);
        // Registered in onCreate and unregistered in onDestroy, so each creation is paired with
        // one removal.
        registerReceiver(m_NetworkStatusMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy()
    {
        // Unregistered before super.onDestroy, which runs every component's onDestroy.
        unregisterReceiver(m_NetworkStatusMonitor);
        super.onDestroy();
    }
}
