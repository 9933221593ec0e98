/*
 * Shows or hides a splash image over the game's SurfaceView. Static setters record either a
 * resource id or a Drawable, and surfaceCreated then calls setSplashEnabled(true). That posts a
 * SplashScreenTask to the main thread. With a resource id, the task sets the surface background
 * from that id at the display's density. With a Drawable, it adds a full-size ImageView overlay to
 * the surface's parent, and a later call with nothing to show removes it again. onCreate and
 * createSurface must supply the activity and surface before a task runs, and a nonzero resource id
 * takes precedence over a Drawable.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashScreenComponent extends GameComponent {
	private static final String TAG = "osiris-android";
	private static SplashScreenComponent s_instance = null;
	private static Drawable m_splashDrawableImage = null;
	private static int m_splashID = 0;
	/**
	 * Message code the task sends back after showing a splash; LocalHandler reacts only to this
	 * value.
	 */
	private static int SPLASH_TASK_COMPLETE_MSG = 45636;
	private boolean splashScreenEnabled = false;
	private SurfaceView m_SurfaceView = null;
	private Activity m_Activity = null;
	private ImageView m_SplashView = null;

	private SplashScreenComponent() {
	}

	public class LocalHandler extends Handler {
		private SplashScreenComponent m_Component = null;

		public LocalHandler(SplashScreenComponent component) {
			// Bound to the looper of the thread that called setSplashEnabled, so the completion
			// message is handled back on that thread.
			super(Looper.myLooper());
			m_Component = component;
		}

		public void handleMessage(Message msg) {
			if (msg.what == SplashScreenComponent.SPLASH_TASK_COMPLETE_MSG) {
				m_Component.postSplashEnabledSurfaceCreatedCallback();
			}
		}
	}

	/**
	 * Runs on the main thread; each instance carries either a resource id or a Drawable, and a
	 * zero id with a null Drawable means hide the splash.
	 */
	public class SplashScreenTask implements Runnable {
		private Handler m_Handler = null;
		private SurfaceView m_View = null;
		private int m_SplashResourceId = 0;
		private Drawable m_SplashDrawableRes = null;
		private Activity m_Activity = null;

		public SplashScreenTask(Handler handler, SurfaceView view, int resId,
				Activity activity) {
			super();
			m_Handler = handler;
			m_View = view;
			m_SplashResourceId = resId;
			m_Activity = activity;
		}

		public SplashScreenTask(Handler handler, SurfaceView view,
				Drawable drawableRes, Activity activity) {
			super();
			m_Handler = handler;
			m_View = view;
			m_SplashDrawableRes = drawableRes;
			m_Activity = activity;
		}

		public void run() {
			// Without an activity the resource id goes straight to setBackgroundResource,
			// including an id of zero.
			if (m_Activity == null) {
				m_View.setBackgroundResource(m_SplashResourceId);
			} else {
				if (m_SplashResourceId != 0) {
					// The display's density is read so that getDrawableForDensity returns the
					// resource variant matching the screen.
					DisplayMetrics displayMetrics = new DisplayMetrics();
					m_Activity.getWindowManager().getDefaultDisplay()
							.getMetrics(displayMetrics);
					Drawable resourceDrawable = m_Activity.getResources()
							.getDrawableForDensity(m_SplashResourceId,
									displayMetrics.densityDpi);
					m_View.setBackground(resourceDrawable);
				}
				else
				{
					if(m_SplashDrawableRes != null)
					{
						// If an overlay already exists it is left as is, so enabling twice never
						// stacks a second ImageView.
						if( m_SplashView != null )
						{							
						}
						else
						{						
							m_SplashView = new ImageView(m_Activity);
							// The Drawable must be a BitmapDrawable, otherwise this cast throws;
							// its top-left pixel colour then becomes the overlay's background.
							Bitmap bm = ((BitmapDrawable)m_SplashDrawableRes).getBitmap();
							int pixelColor = bm.getPixel(0, 0);
							m_SplashView.setImageDrawable(m_SplashDrawableRes);
							m_SplashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							m_SplashView.setBackgroundColor(pixelColor);						
							ViewGroup group = (ViewGroup)m_View.getParent();
							// The overlay goes into the surface's parent, which must be a ViewGroup.
							group.addView(m_SplashView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));		
							
						}
					}
					else
					{
						// To hide, the overlay is removed if one was added; otherwise the surface
						// background set from a resource is cleared.
						if( m_SplashView != null )
						{
							ViewGroup group = (ViewGroup)m_View.getParent();
							group.removeView(m_SplashView);
							m_SplashView = null;
						}
						else
						{
							m_View.setBackground(null);
						}
					}
				}
			}

			Log.w(TAG, "SplashScreenComponent::SplashScreenTask::run "
					+ "  Splash screen is now "
					+ ((m_SplashDrawableRes == null && m_SplashResourceId == 0) ? "Disabled"
							: "Enabled"));
			// The completion message goes out only when something was shown and the calling thread
			// had a looper to create the handler.
			if (m_Handler != null
					&& (m_SplashDrawableRes != null || m_SplashResourceId != 0)) {
				m_Handler.sendEmptyMessage(SplashScreenComponent.SPLASH_TASK_COMPLETE_MSG);
			}
		}

	}

	public static SplashScreenComponent GetInstance() {
		if (s_instance == null) {
			s_instance = new SplashScreenComponent();
		}
		return s_instance;
	}

	/**
	 * Reports the last requested state, which can be true before the posted task has actually run.
	 */
	public static boolean GetSplashEnabled() {
		SplashScreenComponent instance = GetInstance();
		return instance.splashScreenEnabled;
	}

	public static void SetSplashDrawable(Drawable drawableImage) {
		m_splashDrawableImage = drawableImage;
	}

	public static void SetSplashEnabled(boolean enabled) {
		GetInstance().setSplashEnabled(enabled);
	}

	public static void SetSplashID(int splashID) {
		m_splashID = splashID;
	}

	private void postSplashEnabledSurfaceCreatedCallback() {
	}

	/**
	 * Example: with m_splashID 7 and false passed in, id stays 0 and the task hides the splash.
	 * With no id and no Drawable, only the flag changes and no task is posted.
	 */
	private void setSplashEnabled(boolean bSplashEnabled) {
		Log.w(TAG,
				"SplashScreenComponent::SetSplashEnabled called with status "
						+ bSplashEnabled);
		splashScreenEnabled = bSplashEnabled;
		Handler handler = null;

		try {
			// LocalHandler needs a looper on the current thread; without one the handler stays
			// null and no completion message is sent.
			if (Looper.myLooper() != null) {
				handler = new LocalHandler(this);
			}
			if (m_splashID != 0) {
				int id = 0;
				if (bSplashEnabled) {
					id = m_splashID;
				}
				new Handler(Looper.getMainLooper()).post(new SplashScreenTask(
						handler, m_SurfaceView, id, m_Activity));
			} else if (m_splashDrawableImage != null) {
				Drawable d = null;
				if (bSplashEnabled) {
					d = m_splashDrawableImage;
				}
				new Handler(Looper.getMainLooper()).post(new SplashScreenTask(
						handler, m_SurfaceView, d, m_Activity));
			}
		} catch (Exception e) {
			// Any exception, such as a missing looper or view, is logged and swallowed, so the
			// caller never sees a failure.
			Log.e(TAG, "SplashScreenComponent::SetSplashEnabled> " + e.getMessage());
		}
	}

	public void createSurface(SurfaceView surfaceView, ViewGroup viewGroup) {
		// Stores the surface that every later task draws on or overlays; this must happen before
		// setSplashEnabled.
		m_SurfaceView = surfaceView;
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		m_Activity = activity;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Shows the splash as soon as the game surface exists.
		setSplashEnabled(true);
	}
}
