/*
 * Plays a video over the game by adding a full-screen VideoView, and later a black background
 * view, to the parent of the game's surface view, and reports load, finish and error to native
 * code. beginLoad must come before beginPlay: it registers for activity lifecycle callbacks and
 * sets the path, and beginPlay then adds the background and starts playback, both on the UI
 * thread. stopUiThread removes both views and unregisters the callbacks at most once, guarded by
 * m_Stopped. Pausing the game activity saves the playback position, and any prepare after the
 * first seeks back to it instead of reporting load again.
 */
package com.ea.ironmonkey;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class VideoPlayer implements Application.ActivityLifecycleCallbacks
{
	public void beginLoad(final String stream)
	{
		Logging.IM_TRACE(this, "beginLoad");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				beginLoadUiThread(stream);
			}
		});
	}

	private void beginLoadUiThread(String stream)
	{
		GameActivity.GetInstance().getApplication().registerActivityLifecycleCallbacks(this);
		m_VideoView = new VideoView(m_ParentView.getContext())
		{
			@Override
			public boolean dispatchKeyEvent(KeyEvent event)
			{
				// On back, a skippable video reports finish to native code and is torn down before
				// the key is still passed on to the default handling.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{
					if (m_SkippableByBackButton)
					{
						Logging.IM_TRACE(this, "Back key pressed and video is skippable; finishing...");
						onFinished();
						stopUiThread();
					}
				}
				return super.dispatchKeyEvent(event);
			}
		};
		m_VideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{
				Logging.IM_TRACE(this, "onPrepared");
				// The first prepare reports load. Later prepares, as after a resume reopens the
				// stream, seek to the position saved in onActivityPaused and restart playback.
				if (!m_Loaded)
					onLoaded();
				else
				{
					m_VideoView.seekTo(m_CurrentPosition);
					m_VideoView.start();
				}
				m_Loaded = true;
			}
		});
		m_VideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				Logging.IM_TRACE(this, "onCompletion");
				// If a skip already stopped the player, finish was reported then and is not sent a
				// second time.
				if (!m_Stopped)
					onFinished();
				stopUiThread();
			}
		});
		m_VideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				Logging.IM_ERROR(this, "onError: what=" + what + ", extra=" + extra);
				VideoPlayer.this.onError();
				
				// Returning false lets the completion listener get called afterwards
				return false;
			}
		});
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		m_ParentView.addView(m_VideoView, params);
		m_VideoView.setVideoPath(stream);
		// Puts the video surface above the game's own surface view.
		m_VideoView.setZOrderOnTop(true);
		m_VideoView.requestFocus();
	}

	private void stopUiThread()
	{
		// The guard makes repeated calls harmless, since skips, completion and errors can each
		// reach here.
		if (!m_Stopped)
		{
			Logging.IM_TRACE(this, "stopUiThread");
			m_Stopped = true;
			if (m_BackgroundView != null)
			{
				Logging.IM_TRACE(this, "Removing background view");
				m_ParentView.removeView(m_BackgroundView);
				m_BackgroundView = null;
			}
			if (m_VideoView != null)
			{
				Logging.IM_TRACE(this, "Stopping playback");
				m_VideoView.stopPlayback();
				Logging.IM_TRACE(this, "Removing video view");
				m_ParentView.removeView(m_VideoView);
				m_VideoView = null;
			}
			// Without this, later pause or resume of the game activity would call into m_VideoView
			// after it was set to null.
			GameActivity.GetInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
		}
	}

	public void beginPlay()
	{
		Logging.IM_TRACE(this, "beginPlay");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				beginPlayUiThread();
			}
		});
	}

	public void beginPlayUiThread()
	{
		Logging.IM_TRACE(this, "beginPlayUiThread");
		m_BackgroundView = new ImageView(m_ParentView.getContext())
		{
			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				// Every touch is consumed so nothing beneath the black background receives it; a
				// tap skips the video only when tapping is allowed.
				if (m_SkippableByTapping)
				{
					onFinished();
					stopUiThread();
				}
				return true;
			}
		};
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		m_BackgroundView.setBackgroundColor(Color.BLACK);
		m_ParentView.addView(m_BackgroundView, params);
		// m_VideoView is created by beginLoad's UI-thread runnable; if that has not run yet, this
		// call fails.
		m_VideoView.start();
	}

	public long getDataPtr()
	{
		return m_DataPtr;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		// Lifecycle callbacks are application-wide, so only the game activity's pause is acted on.
		if (activity == GameActivity.GetInstance())
		{
			Logging.IM_TRACE(this, "onActivityPaused");
			m_VideoView.pause();
			// Saved so that onPrepared can seek back to this position after the activity resumes.
			m_CurrentPosition = m_VideoView.getCurrentPosition();
			Logging.IM_TRACE(this, "current position = " + m_CurrentPosition);
		}
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		if (activity == GameActivity.GetInstance())
		{
			Logging.IM_TRACE(this, "onActivityResumed");
			m_VideoView.resume();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
	{
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	native private void onError();

	native private void onFinished();

	native private void onLoaded();

	public void setDataPtr(long ptr)
	{
		// Stored and returned by getDataPtr; the Java code never reads it for anything else.
		m_DataPtr = ptr;
	}

	public void setSkippable(boolean byBackButton, boolean byTapping)
	{
		m_SkippableByBackButton = byBackButton;
		m_SkippableByTapping = byTapping;
	}
	
	// ======================================================================================================
	// Private Helpers
	// ======================================================================================================
	
	private final void runOnUiThread(Runnable runnable)
	{
		GameActivity.GetInstance().runOnUiThread(runnable);
	}
	
	/**
	 * Initialized when the player is constructed, so GameActivity must already have its surface
	 * view attached to a parent by then.
	 */
	private ViewGroup	m_ParentView	= (ViewGroup) GameActivity.GetInstance().getSurfaceView().getParent();
	private VideoView	m_VideoView;
	private ImageView	m_BackgroundView;
	private boolean		m_SkippableByBackButton;
	private boolean		m_SkippableByTapping;
	private long		m_DataPtr;
	private boolean		m_Loaded;
	private int			m_CurrentPosition;
	private boolean		m_Stopped;
}
