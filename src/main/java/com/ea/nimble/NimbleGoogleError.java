/*
 * Defines the NimbleGoogleError domain with codes 1 to 7. These cover login, player id, user info
 * and server auth code failures, while getDomain and getCode come from Error.
 */
package com.ea.nimble;

/**
 * An error of Nimble's Google service, in its own domain, with an optional cause.
 */
public class NimbleGoogleError extends Error
{
    public static final String ERROR_DOMAIN = "NimbleGoogleError";

    public enum Code
    {
        ACCOUNT_LOGIN_REQUIRED(1),
        ACCOUNT_LOGIN_CANCELLED(2),
        ACCOUNT_LOGIN_FAILED(3),
        ACCOUNT_ALREADY_LOGGED_IN(4),
        INVALID_PLAYER_ID_FROM_GOOGLE(5),
        GET_USER_INFO_FAIL(6),
        GET_SERVER_AUTH_CODE_FAIL(7);

        private final int m_Value;

        Code(int value)
        {
            m_Value = value;
        }

        public int intValue()
        {
            return m_Value;
        }
    }

    public NimbleGoogleError(Code code, String message)
    {
        this(code, message, null);
    }

    public NimbleGoogleError(Code code, String message, Throwable cause)
    {
        // Passes the code's number, so ACCOUNT_LOGIN_CANCELLED gives 2 and toString reads
        // NimbleGoogleError(2): message.
        super(ERROR_DOMAIN, code.intValue(), message, cause);
    }
}
