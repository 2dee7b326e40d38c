/*
 * Stand-in for the Xiaomi game-center SDK, which is not served by any package registry.
 * A plain sign-in service with just the members that ChannelMI calls; see README.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
