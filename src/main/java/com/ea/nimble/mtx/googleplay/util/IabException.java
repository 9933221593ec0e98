package com.ea.nimble.mtx.googleplay.util;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown, call {@link #getResult()}.
 */
public class IabException extends Exception
{
    private static final long serialVersionUID = 5626567164828265535L;
    public IabResult mResult;
    
    public IabException(int response, String message)
    {
        this(new IabResult(response, message));
    }
    
    public IabException(int response, String message, Exception cause)
    {
        this(new IabResult(response, message), cause);
    }
    
    public IabException(IabResult r)
    {
        this(r, null);
    }
    
    /**
     * Every constructor ends up here. The exception message is taken from the result, so r must
     * not be null. cause may be null.
     */
    public IabException(IabResult r, Exception cause)
    {
        super(r.getMessage(), cause);
        mResult = r;
    }
    
    public IabResult getResult()
    {
        return mResult;
    }
}
