/*
 * Stand-in for the Passport SDK's settings (the platform's sign-in, billing and customer-service
 * SDK, not rebuilt here): the host that BELSANOApplicationMethods sets.
 */
package com.belsano.main;

public class PassportConst {
    public static String SDK_HOST = "https://passport.sdkhost.example";
}
