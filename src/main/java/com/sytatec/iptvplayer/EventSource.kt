/*
 * Returns a KeyEvent either directly or from a field named nativeEvent found by reflection on the
 * object's class. The result of each class lookup is remembered in a cache of found fields and a
 * set of classes without one, so reflection normally runs once per class.
 */
package com.sytatec.iptvplayer

import java.awt.event.KeyEvent
import java.lang.reflect.Field
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/*
 * Recovers a wrapped AWT [KeyEvent] from an event object by reading its
 * `nativeEvent` field reflectively.
 */

private val fieldCache = ConcurrentHashMap<Class<*>, Field>()
private val missingFieldClasses = Collections.synchronizedSet(mutableSetOf<Class<*>>())

fun extractKeyEvent(obj: Any?): KeyEvent? {
    if (obj == null) return null
    (obj as? KeyEvent)?.let { return it }
    val field = findNativeEventField(obj.javaClass) ?: return null
    // A failed read, or a field value that is not a KeyEvent, gives null.
    return runCatching { field.get(obj) as? KeyEvent }.getOrNull()
}

private fun findNativeEventField(cls: Class<*>): Field? {
    if (cls in missingFieldClasses) return null
    fieldCache[cls]?.let { return it }

    val field = runCatching {
        // Only fields declared on the class itself are searched, not inherited ones.
        cls.declaredFields.firstOrNull { it.name == "nativeEvent" }?.apply {
            isAccessible = true
        }
    }.getOrNull()

    if (field == null) {
        missingFieldClasses.add(cls)
    } else {
        fieldCache[cls] = field
    }
    return field
}
