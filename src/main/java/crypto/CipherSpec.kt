/*
 * Defines an AlgorithmParameterSpec that can only be obtained through its nested Builder, whose
 * setters each return the builder so calls chain before build().
 */
package crypto

import java.security.spec.AlgorithmParameterSpec

class CipherSpec private constructor() : AlgorithmParameterSpec {
    // The builder keeps no state; every setter hands back the same instance.
    class Builder(keystoreAlias: String, keySize: Int) {
        fun setKeySize(keySize: Int): Builder {
            return this
        }

        fun setRandomizedEncryptionRequired(required: Boolean): Builder {
            return this
        }

        fun setUserAuthenticationRequired(required: Boolean): Builder {
            return this
        }

        fun setBlockModes(vararg blockModes: String?): Builder {
            return this
        }

        fun setPaddings(vararg paddings: String?): Builder {
            return this
        }

        /**
         * Each call creates a new CipherSpec, and the private constructor leaves this as the only
         * way to get one.
         */
        fun build(): CipherSpec {
            return CipherSpec()
        }
    }
}
