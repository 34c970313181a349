// Stand-in for the ad SDK's ad request; it carries nothing.
package com.google.ads;

/**
 * Has no methods, unlike the SDK's AdRequest, which takes targeting settings.
 */
public class AdRequest {
}
