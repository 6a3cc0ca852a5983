/*
 * The kinds getNetworkType maps a connection to. NETWORK_UNKNOWN covers every other type.
 */
package game.network;

/**
 * 网络类型
 */
public enum NetworkType {
    NETWORK_NO,// 无网络
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN
}
