package com.quavidex.hzrgb.entity;

/**
 * What BleManager hands its observers: type is a BleManager.Message ordinal, obj its data.
 */
public class ObserverEntity {
    public int type;
    public Object obj;
}
