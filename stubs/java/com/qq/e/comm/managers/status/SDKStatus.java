/*
 * Stand-in for the GDT SDK's com.qq.e.comm.managers.status.SDKStatus (the integrated SDK version).
 * No package registry serves the GDT SDK, so the build carries this plain stand-in with only what the project calls.
 */
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /** The stand-in's own version string. */
    public static final String VERSION = "gdt-standin-1.0";

    public static String getIntegrationSDKVersion() {
        return VERSION;
    }
}
