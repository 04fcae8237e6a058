package org.json

import android.util.Xml
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser

/**
 * XML to JSON for Android, whose org.json has no XML class: each element becomes a key holding
 * its text, or an object of its attributes, children and text ("content"); repeated names become
 * arrays. keepStrings leaves every value a string, otherwise numbers and booleans are converted.
 */
fun toJSONObject(string: String, keepStrings: Boolean): JSONObject {
    val parser = Xml.newPullParser()
    parser.setInput(StringReader(string))
    val root = JSONObject()
    val stack = ArrayList<Pair<String, JSONObject>>()
    val texts = ArrayList<StringBuilder>()
    while (true) {
        when (parser.next()) {
            XmlPullParser.START_TAG -> {
                val element = JSONObject()
                for (i in 0 until parser.attributeCount) {
                    element.accumulate(parser.getAttributeName(i), value(parser.getAttributeValue(i), keepStrings))
                }
                stack.add(Pair(parser.name, element))
                texts.add(StringBuilder())
            }
            XmlPullParser.TEXT -> texts.lastOrNull()?.append(parser.text)
            XmlPullParser.END_TAG -> {
                val (name, element) = stack.removeAt(stack.size - 1)
                val text = texts.removeAt(texts.size - 1).toString().trim()
                val parent = stack.lastOrNull()?.second ?: root
                if (element.length() == 0) {
                    parent.accumulate(name, if (text.isEmpty()) "" else value(text, keepStrings))
                } else {
                    if (text.isNotEmpty()) element.accumulate("content", value(text, keepStrings))
                    parent.accumulate(name, element)
                }
            }
            XmlPullParser.END_DOCUMENT -> return root
        }
    }
}

private fun value(text: String, keepStrings: Boolean): Any {
    if (keepStrings) return text
    return when {
        text.equals("true", true) -> true
        text.equals("false", true) -> false
        text.equals("null", true) -> JSONObject.NULL
        else -> text.toLongOrNull() ?: text.toDoubleOrNull()?.takeIf { text.first() in "-0123456789" } ?: text
    }
}
