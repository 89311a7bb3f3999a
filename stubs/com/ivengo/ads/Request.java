/*
 * Stand-in for the ad service's ad request (no such SDK is served); it carries nothing.
 */
package com.ivengo.ads;

public class Request
{
}
