/*
 * Stand-in for the ad service's error report (no such SDK is served).
 */
package com.ivengo.ads;

public class Error
{
    private final String m_message;

    public Error(String message)
    {
        m_message = message;
    }

    @Override
    public String toString()
    {
        return m_message;
    }
}
