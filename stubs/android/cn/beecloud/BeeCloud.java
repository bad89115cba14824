/*
 * Stand-in for the BeeCloud payment SDK (billing, which can't be had here): there is no account
 * to sign in to, so the keys are not used.
 */
package cn.beecloud;

public class BeeCloud {
    public static void setAppIdAndSecret(String appId, String appSecret) {
    }
}
