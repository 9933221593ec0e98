package com.ea.nimble;

/**
 * Hears how a WebView.showAuthView flow ended: the redirect page's full URL, or "" on Back.
 */
public interface WebViewCallback
{
    void callback(String url);
}
