package com.ea.ironmonkey;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class is used as a wrapper around the TrustManager class that can be supplied to javax.net.ssl.SSLContext.init
 */
public class BasicTrustManager implements X509TrustManager {
    private static final String TAG = "BasicTrustManager";

    //////////////////////////////////////////////////////////////////////////
    // Members

    // The request whose handshake is being checked. The certificate chain is
    // validated by the platform's default trust manager; an expiration check
    // is additionally reported to the request.
    private HTTPRequest     m_HTTPRequest = null;

    /**
     * Null when the platform offers no X509 trust manager. In that case every server check throws.
     */
    private final X509TrustManager m_DefaultTrustManager;

    public BasicTrustManager(HTTPRequest httpRequest) {
        m_HTTPRequest = httpRequest;
        m_DefaultTrustManager = getDefaultTrustManager();
    }

    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors. The
            // first X509TrustManager found is used.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        }
        catch (GeneralSecurityException e) {
            Logging.IM_WARN(TAG, "Default trust manager unavailable, message:" + e.toString());
        }
        return null;
    }
    
    //////////////////////////////////////////////////////////////////////////
    // Overloaded Interface functions that we are using

	public void checkClientTrusted(X509Certificate[] cert, String authType) {
		// don't care - not applicable
	}

	/**
	 * The expiry pass only reports to the request and never throws itself. Acceptance is decided
	 * by the default manager at the end.
	 */
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (getDoBasicSSLValidation()){
            try {
                Date      nowDate = null;
                Date      expirationDate = null;
                
                nowDate = new Date(System.currentTimeMillis());
                if (null != chain){
                    for (int iCount=0; iCount<chain.length; iCount++){
                        expirationDate = chain[iCount].getNotAfter();
                        // Every certificate in the chain is checked, not only the leaf.
                        if (expirationDate.before(nowDate))
                        {
                            // set a flag so that the calling class can know that it failed
                            setClosedBySSLCheck(true);
                            // After the certificate expiration check has failed close the pending thread
                            closeThread();
                            Logging.IM_ERROR(TAG, "SSL Certificate expired!" + " notAfter = "
                                    + expirationDate.toString());
                        }
                    }
                }
            }
            catch (Exception e) {
                Logging.IM_WARN(TAG, "The certificate chain can't be validated, message:"
                        + e.toString());
            }
        }
        // After the first server check the request is dropped. Later checks on this instance skip
        // the expiry pass, because getDoBasicSSLValidation returns false when the request is null.
        m_HTTPRequest = null;
        if (m_DefaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        m_DefaultTrustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		return(null);
	}
    
    //////////////////////////////////////////////////////////////////////////
    // Class Functions
    
    public void setClosedBySSLCheck(boolean setValue) {
        // Does nothing once m_HTTPRequest has been cleared.
        if (m_HTTPRequest != null) {
            m_HTTPRequest.setClosedBySSLCheck(setValue);
        }

    }

    public boolean getDoBasicSSLValidation() {
        boolean doValidation = false;
        if (m_HTTPRequest != null) {
            doValidation = m_HTTPRequest.getDoBasicSSLValidation();
        }
        return doValidation;
    }

    public void closeThread() {
        if (m_HTTPRequest != null) {
            m_HTTPRequest.shutdown();
        }
    }
}
