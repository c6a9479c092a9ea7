package com.flurry.android;

/**
 * Stand-in for Flurry's performance metrics flags, which no registry serves.
 */
public class FlurryPerformance {
    public static final int ALL = 1;
}
