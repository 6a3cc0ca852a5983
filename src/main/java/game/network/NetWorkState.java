/*
 * Starts with no network, unavailable and not connected: the value getNetworkType returns when
 * there is no active network.
 */
package game.network;

/**
 * The active network at one moment: its type and whether it is usable.
 */
public class NetWorkState {
    public NetworkType networkType = NetworkType.NETWORK_NO;
    public boolean isAvailable = false;
    public boolean isConnected = false;
}
