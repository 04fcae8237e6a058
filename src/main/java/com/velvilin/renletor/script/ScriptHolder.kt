/*
 * Declares ScriptHolder, a class with no members, constructor parameters or state.
 */
package com.velvilin.renletor.script

class ScriptHolder
