/*
 * Holds per-device data for one MAC address: a mode-control byte array, a pack count, current and
 * previous final numbers, and two package byte arrays. Every member is a plain getter or setter,
 * with no checks and no copying of arrays.
 */
package com.quavidex.hzrgb.entity;

public class DeviceData {
    private String mac;
    private byte[] modeContror;
    private int mPacks;
    /**
     * These -1 initializers are never seen, because the only constructor always assigns both final
     * numbers from its arguments. mPacks stays 0 and both package arrays stay null until their
     * setters run.
     */
    private int mFinalnum = -1;
    private int mOldFinalnum = -1;
    private byte[] mPackageAllData;

    public byte[] getPackageAllData() {
        return mPackageAllData;
    }

    public byte[] getPackageData() {
        return mPackageData;
    }

    private byte[] mPackageData;
    public DeviceData(String mac, byte[] modeContror, int finalnum, int oldFinalnum) {
        this.mac = mac;
        this.modeContror = modeContror;
        mFinalnum = finalnum;
        mOldFinalnum = oldFinalnum;
    }

    public int getPacks() {
        return mPacks;
    }

    public void setPacks(int packs) {
        mPacks = packs;
    }

    public byte[] getModeContror() {
        return modeContror;
    }

    public int getFinalnum() {
        return mFinalnum;
    }

    public int getOldFinalnum() {
        return mOldFinalnum;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModeContror(byte[] modeContror) {
        this.modeContror = modeContror;
    }

    public void setFinalnum(int finalnum) {
        mFinalnum = finalnum;
    }

    public void setOldFinalnum(int oldFinalnum) {
        mOldFinalnum = oldFinalnum;
    }

    public void setPackageAllData(byte[] packageAllData) {
        mPackageAllData = packageAllData;
    }

    public void setPackageData(byte[] packageData) {
        mPackageData = packageData;
    }
}
