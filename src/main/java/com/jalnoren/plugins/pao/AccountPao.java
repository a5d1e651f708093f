package com.jalnoren.plugins.pao;

import com.jalnoren.standin.PluginStandIn;

/**
 * The account plugin: order sync, logout dialog and game login (not in this project: its
 * stand-in answers).
 */
public class AccountPao {

    /** 同步内购订单 */
    public static void sysInAppOrder(String data) {
        PluginStandIn.open("account", "sysInAppOrder " + data);
    }

    /** 显示登出弹窗 */
    public static void showLogout() {
        PluginStandIn.open("logout dialog", "showLogout");
    }

    /** 游戏登录 */
    public static void showGameLogin() {
        PluginStandIn.open("game login", "showGameLogin");
    }
}
