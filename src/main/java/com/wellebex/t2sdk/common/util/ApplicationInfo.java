package com.wellebex.t2sdk.common.util;

public class ApplicationInfo {

    /**
     * Public and non-final, so any class can read or overwrite it directly.
     */
    public static long concurrent =0;
}
