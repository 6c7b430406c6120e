/*
 * Holds the ads library's version and build labels as interface constants.
 */
package com.ralnevan.android.ads;

public interface AdsVersion {

    public static final String VERSION = "2.2";
    
    public static final String BUILD = "20130329-1602";

}
