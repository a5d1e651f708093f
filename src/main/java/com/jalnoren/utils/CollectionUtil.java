package com.jalnoren.utils;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;

/**
 * Null-safe emptiness checks: the recommend core's ones.
 */
public class CollectionUtil extends WMRCollectionUtil {
}
