package com.velvilin.renletor.script.api

/**
 * 脚本自定义的js api的描述注解
 * @param name api在js中的名称
 * @param type 标注这个api属于那种类型
 * @param forRemvoal api是否要删除的
 * @param isDeprecated api是否已经被废弃
 * */
@Retention(AnnotationRetention.RUNTIME)
annotation class ScriptApi(
    val name : String,
    val type : ScriptApiType,
    val forRemvoal : Boolean = false,
    val isDeprecated : Boolean = false)
