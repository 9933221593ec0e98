package com.ea.nimble;

/**
 * A class whose log lines carry its own title.
 */
public interface LogSource
{
    String getLogSourceTitle();
}
