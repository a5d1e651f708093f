package com.ralbetec.jalnoren.utils;

/**
 * Whether the network is up (com.jalnoren.utils.NetUtil).
 */
public class NetUtil extends com.jalnoren.utils.NetUtil {
}
