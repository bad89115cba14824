/*
 * Stand-in for the BeeCloud payment SDK (billing): the payment channels.
 */
package cn.beecloud.entity;

public class BCReqParams {
    public enum BCChannelTypes {
        UN_APP
    }
}
