package com.ralbetec.jalnoren.base.proxy;

import com.jalnoren.utils.BBLogUtil;

/**
 * The app's log (BBLogUtil).
 */
public class LogUtil extends BBLogUtil {
}
