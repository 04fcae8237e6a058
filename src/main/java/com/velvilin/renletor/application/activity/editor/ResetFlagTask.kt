package com.velvilin.renletor.application.activity.editor

/**
 * The scroll listener's task (activity, flag): posts a highlight and clears the flag.
 */
typealias ResetFlagTask = CodeViewPostTask
