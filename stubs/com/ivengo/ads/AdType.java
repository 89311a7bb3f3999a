/*
 * Stand-in for the ad service's ad kinds (no such SDK is served).
 */
package com.ivengo.ads;

public enum AdType
{
    BANNER_FULLSCREEN
}
