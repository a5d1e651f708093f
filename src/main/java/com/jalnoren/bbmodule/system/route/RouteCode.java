package com.jalnoren.bbmodule.system.route;

/**
 * A status reply to the game: a code and its message, sent as {"code":N,"msg":"..."}.
 */
public class RouteCode {
    public final int code;
    public final String msg;

    private RouteCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static RouteCode success() {
        return new RouteCode(0, "success");
    }

    public static RouteCode failure() {
        return new RouteCode(1, "failure");
    }

    /** A required parameter is missing or empty. */
    public static RouteCode missingParam() {
        return new RouteCode(2, "missing param");
    }

    public static RouteCode argEmpty() {
        return missingParam();
    }

    /** A parameter is present but cannot be used. */
    public static RouteCode invalidParam() {
        return new RouteCode(3, "invalid param");
    }

    public static RouteCode argInvalid() {
        return invalidParam();
    }

    public static RouteCode unsupported() {
        return new RouteCode(4, "unsupported");
    }

    public static RouteCode notLogin() {
        return new RouteCode(5, "not login");
    }

    @Override
    public String toString() {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}
