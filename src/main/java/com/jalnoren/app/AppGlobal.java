package com.jalnoren.app;

/**
 * App-wide flags.
 */
public class AppGlobal {
    /** The local paid flag: the first source of the account's membership check. */
    public static boolean isHasBeenPaid;
}
