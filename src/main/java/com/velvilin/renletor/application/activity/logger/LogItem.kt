/*
 * Holds one log entry: its text, an integer category and preformatted time.
 */
package com.velvilin.renletor.application.activity.logger

class LogItem(val content : String, val category: Int, val timeString: String){}
