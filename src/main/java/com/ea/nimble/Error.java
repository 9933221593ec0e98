/*
 * Adds a domain and an int code to the exception's message and cause, so callers can tell errors
 * apart without parsing the text. The Code constructor always uses the NimbleError domain. The
 * other constructors take any domain, as NimbleGoogleError does with its own.
 */
package com.ea.nimble;

/**
 * A Nimble error: a domain, a code within it and a message, with an optional cause.
 */
public class Error extends Exception
{
    public static final String ERROR_DOMAIN = "NimbleError";

    public enum Code
    {
        SYSTEM_UNEXPECTED(100),
        NOT_AVAILABLE(101),
        UNSUPPORTED(102),
        INVALID_ARGUMENT(300);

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

    private final String m_Domain;
    private final int m_Code;

    public Error(Code code, String message)
    {
        this(ERROR_DOMAIN, code.intValue(), message, null);
    }

    public Error(String domain, int code, String message)
    {
        this(domain, code, message, null);
    }

    public Error(String domain, int code, String message, Throwable cause)
    {
        super(message, cause);
        m_Domain = domain;
        m_Code = code;
    }

    public String getDomain()
    {
        return m_Domain;
    }

    public int getCode()
    {
        return m_Code;
    }

    @Override
    public String toString()
    {
        // For example, Code.NOT_AVAILABLE with the message "no network" reads NimbleError(101): no
        // network. The ", caused by" part and the cause's own toString are appended only when a
        // cause is present.
        return m_Domain + "(" + m_Code + "): " + getMessage() + (getCause() == null ? "" : ", caused by " + getCause());
    }
}
