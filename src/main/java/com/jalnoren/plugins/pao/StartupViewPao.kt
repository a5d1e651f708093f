package com.jalnoren.plugins.pao

/**
 * 启动页的入口：欢迎页是否需要刷新数据
 */
object StartupViewPao {

    /** Set when new welcome recommendations arrive; the magic view refreshes on resume and clears it. */
    @Volatile
    var isNeedRefreshData = false
}
