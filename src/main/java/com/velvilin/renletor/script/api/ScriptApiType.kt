package com.velvilin.renletor.script.api

/**
 * 脚本api类型
 * @property LEGACY 旧版js api，不推荐使用，页面标注不予提供使用方法
 * @property API2 第二代js api
 * @property COMMON 通用api，大多是brjs，envjs等前人写的api
 * */
enum class ScriptApiType {
    /**
     * Reordering these constants changes their ordinals and natural ordering.
     */
    LEGACY,
    API2,
    COMMON,
    KAPI
}
