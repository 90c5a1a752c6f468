package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not served): why an ad failed.
 */
public class AdError {
}
