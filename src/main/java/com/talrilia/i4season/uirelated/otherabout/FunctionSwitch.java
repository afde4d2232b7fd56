package com.talrilia.i4season.uirelated.otherabout;

/**
 * Process-wide switches of the camera functions.
 */
public class FunctionSwitch {
    // Digital zoom: the centred fraction of the frame that is shown (1 = no zoom)
    public static float zooRratios = 1f;
    // The firmware info could not be read for the licence check
    public static boolean isCheckError = false;
}
