/*
 * Mirrors a native libsecret schema so JNA can pass it to C. JNA lays the fields out in the
 * FieldOrder sequence, so each listed name must match a property and the order must match the
 * native struct.
 */
package com.sytatec.iptvplayer

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * A libsecret schema laid out for JNA: the schema name, its flags and an
 * attribute list of 32 entries.
 */
@Structure.FieldOrder(
    "name",
    "flags",
    "attributes",
    "reserved",
    "reserved1",
    "reserved2",
    "reserved3",
    "reserved4",
    "reserved5",
    "reserved6",
    "reserved7",
)
open class SecretSchema : Structure() {
    @JvmField var name: String? = null
    @JvmField var flags: Int = 0
    /**
     * toArray(32) allocates 32 attribute structs in one contiguous block, which an inline native
     * array needs.
     */
    @JvmField var attributes: Array<SecretSchemaAttribute> =
        SecretSchemaAttribute().toArray(32) as Array<SecretSchemaAttribute>
    @JvmField var reserved: Int = 0
    @JvmField var reserved1: Pointer? = null
    @JvmField var reserved2: Pointer? = null
    @JvmField var reserved3: Pointer? = null
    @JvmField var reserved4: Pointer? = null
    @JvmField var reserved5: Pointer? = null
    @JvmField var reserved6: Pointer? = null
    @JvmField var reserved7: Pointer? = null
}
