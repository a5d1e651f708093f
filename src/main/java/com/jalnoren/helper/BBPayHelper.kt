/*
 * Holds whether the user is a union member, which alone decides whether they count as paid.
 */
package com.jalnoren.helper

/**
 * 付费状态
 */
object BBPayHelper {

    /** 是否联合会员 */
    private var isUnionVip = false

    /** 设置联合会员 */
    fun setIsUnionVip(isVip: Boolean) {
        isUnionVip = isVip
    }

    /** 是否已付费：联合会员视为已付费 */
    fun isPaid(): Boolean = isUnionVip
}
