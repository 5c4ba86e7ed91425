/*
 * Stand-in for the mobile ads SDK's AdSize (see AdView): the size an ad view asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** 300 x 250 dp. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
