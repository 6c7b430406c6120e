package com.sponsorpay.sdk.android;

/**
 * Stand-in for SponsorPay's SDK constants (not served by any registry): the version.
 */
public final class SponsorPay {
    public static final String RELEASE_VERSION_STRING = "stand-in";
}
