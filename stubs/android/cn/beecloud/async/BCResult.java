/*
 * Stand-in for the BeeCloud payment SDK (billing): what a request answers.
 */
package cn.beecloud.async;

public interface BCResult {
}
