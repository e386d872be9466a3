package com.quavidex.blelib.ble.bleapi;

/**
 * Per-device communication channels of one protocol, keyed by MAC address.
 *
 * @param <T> the channel type, holding the characteristics the protocol writes to
 */
public interface Communciation<T> {

    /**
     * The channel stored for addr, or null before getCommunication has run for it.
     */
    T getCommunicationChannel(String addr);

    /**
     * Forgets every channel.
     */
    void commucateInitAall();

    /**
     * Forgets the channel of one device, after its link is lost.
     */
    void commucateInit(String macAddr);

    /**
     * Called once the services of macAddr are discovered: looks up and stores its channel. false
     * means the device cannot be talked to.
     */
    boolean getCommunication(String macAddr);

    /**
     * true while the adapter is on, the device is connected and its channel is stored.
     */
    boolean isCommunicte(String macAddr);
}
