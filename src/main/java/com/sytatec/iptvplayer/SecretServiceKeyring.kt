package com.sytatec.iptvplayer

import com.sun.jna.FunctionMapper
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.ptr.PointerByReference

/**
 * Keeps FlowStream's key in the user's default keyring, behind a direct call into libsecret
 * through JNA.
 */
class SecretServiceKeyring : TokenStore {
    /**
     * The library is loaded when the object is built, by its soname from the system's library
     * path, with each method mapped to its C name. Construction fails if it is not there.
     */
    private val library: SecretLibrary = Native.load(
        LIBSECRET_NAME,
        SecretLibrary::class.java,
        mapOf(Library.OPTION_FUNCTION_MAPPER to FunctionMapper { _, method -> C_NAMES.getValue(method.name) }),
    )

    // FlowStream has one entry in this keyring; a single schema describes it
    private val schema: SecretSchema = SecretSchema().apply {
        name = "one.flowstream.Key"
        val attribute = attributes[0]
        // This name must match the "purpose" key passed in lookupPassword and storePassword.
        attribute.name = "purpose"
        // string attribute
        attribute.type = 0
    }

    override fun getToken(): String? {
        val error = PointerByReference()
        // The trailing null ends libsecret's attribute list.
        val password = library.lookupPassword(schema, null, error, "purpose", CREDENTIALS_PURPOSE, null)
        // A libsecret error means the Secret Service did not answer; a null password without
        // an error means it answered and holds no key.
        if (error.value != null) {
            throw IllegalStateException("the Secret Service did not answer")
        }
        // The string is copied before the native buffer is freed.
        return password?.getString(0).also { if (password != null) library.freePassword(password) }
    }

    override fun setToken(secret: String) {
        val error = PointerByReference()
        val stored = library.storePassword(
            schema,
            null,
            "FlowStream sign-in key",
            secret,
            null,
            error,
            "purpose",
            CREDENTIALS_PURPOSE,
            null,
        )
        // A false result and a set error are each treated as a refusal.
        if (!stored || error.value != null) {
            throw IllegalStateException("the Secret Service refused FlowStream's key")
        }
    }

    companion object {
        private const val LIBSECRET_NAME = "libsecret-1.so.0"

        private val C_NAMES = mapOf(
            "storePassword" to "secret_password_store_sync",
            "lookupPassword" to "secret_password_lookup_sync",
            "freePassword" to "secret_password_free",
        )

        // the attribute value the stored key is found under; changing it strands the stored key
        private const val CREDENTIALS_PURPOSE = "credentials"
    }
}
