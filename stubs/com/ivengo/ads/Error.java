/*
 * Stand-in for the ad service's error report (no such SDK is served); it carries nothing.
 */
package com.ivengo.ads;

public class Error
{
}
