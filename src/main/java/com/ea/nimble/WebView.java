/*
 * Shows a full-screen Android activity whose web view loads an OAuth URL passed in intent extras
 * and watches page loads for a redirect URL. showAuthView stores the caller's callback in a static
 * field and starts the activity; onCreate builds the layout and installs a WebViewClient. When a
 * starting page's URL contains the redirect string, the activity finishes and the callback
 * receives that URL. Pressing back instead delivers an empty string. Both paths clear the static
 * callback, so it fires at most once per launch.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class WebView extends Activity 
{
	/**
	 * Shared between the static launcher and the activity instance; a second showAuthView before
	 * completion replaces it, so only the latest caller is notified.
	 */
	private static WebViewCallback mCurrentCallback;
	
    public static void showAuthView(final String url, String redirectUrl, WebViewCallback callback)
    {
        final Activity activity = ApplicationEnvironment.getCurrentActivity();
        
    	Intent webViewIntent = new Intent(activity, com.ea.nimble.WebView.class);
    	
    	webViewIntent.putExtra("Oauth_URL", url);
    	webViewIntent.putExtra("Redirect_URL", redirectUrl);
        
    	// Set before startActivity so the new activity's client and back handler can find it.
    	mCurrentCallback = callback;
    	
    	activity.startActivity(webViewIntent);
    }
    
    @Override
	public void onBackPressed() 
    {
    	 if (mCurrentCallback != null) 
         {
         	// An empty string tells the caller the flow was cancelled, unlike the redirect path,
         	// which passes a URL.
         	mCurrentCallback.callback("");
         	mCurrentCallback = null;
         }
    	 super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Pins the request to the new orientation; any other value leaves the requested
		// orientation unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
    public void onCreate(final Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
 
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

        final android.webkit.WebView webView = new android.webkit.WebView(this);
        
        RelativeLayout.LayoutParams webviewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        
        webviewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        webviewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        webView.setLayoutParams(webviewLayout);
        
        webView.getSettings().setJavaScriptEnabled(true); 
       
        // Follow the orientation of the activity that opened this view
        Activity activity = ApplicationEnvironment.getCurrentActivity();
        
        // Reads the launching activity's configuration; any value other than portrait is treated
        // as landscape.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        Bundle b = getIntent().getExtras();
        
        final String redirectUrl = getIntent().getExtras().getString("Redirect_URL");
        
        if(b.containsKey("Oauth_URL"))
        {
            webView.loadUrl(getIntent().getExtras().getString("Oauth_URL"));
        	
        	// With a null or empty redirect URL, the check below matches every URL, since any
        	// string contains "", so the first page start ends the view.
        	final String redirectUrlCopy = (redirectUrl == null || redirectUrl.isEmpty()) ? "" : redirectUrl; 
        	
        	webView.setWebViewClient(new WebViewClient() {        		
                @Override
                public void onPageStarted(android.webkit.WebView webView, String url, Bitmap favicon) {                	
                    if (url.contains(redirectUrlCopy)) 
                    {
                    	finish();
	                    if (mCurrentCallback != null) 
	                    {
	                    	mCurrentCallback.callback(url);
	                    	mCurrentCallback = null;
	                    }
                    } else {
                    	super.onPageStarted(webView, url, favicon);
                    }
                }
            });
        }
        
        layout.addView(webView);
        setContentView(layout);
        
    }
}
