package com.sytatec.iptvplayer.security

import java.nio.ByteBuffer
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec

/**
 * Seals the catalogue with keys of its own, each kept in a [slots] slot wrapped by [keyStore].
 * The newest slot seals and composes; every sealed value starts with the 4-byte number of the
 * slot that opens it. The first use makes the key of slot 1.
 */
class RotatingKeyCipher(
    private val keyStore: CipherService,
    private val slots: SecureSlotStore,
) : CipherService, TokenComposer {
    private val keys = HashMap<Int, AesGcmCipher>()

    @Synchronized
    private fun key(slot: Int): AesGcmCipher = keys.getOrPut(slot) {
        val wrapped = slots.getSlot(slot) ?: throw IllegalStateException("No catalogue key in slot $slot")
        AesGcmCipher(SecretKeySpec(keyStore.decrypt(wrapped), "AES"))
    }

    @Synchronized
    private fun latestSlot(): Int = slots.latestSlot ?: FIRST_SLOT.also { slot ->
        val fresh = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().encoded
        slots.putSlot(slot, keyStore.encrypt(fresh))
    }

    override fun encrypt(plainText: ByteArray): ByteArray {
        val slot = latestSlot()
        return ByteBuffer.allocate(SLOT_BYTES).putInt(slot).array() + key(slot).encrypt(plainText)
    }

    override fun decrypt(cipherText: ByteArray): ByteArray {
        require(cipherText.size > SLOT_BYTES) { "Encrypted value is truncated" }
        val slot = ByteBuffer.wrap(cipherText, 0, SLOT_BYTES).int
        return key(slot).decrypt(cipherText.copyOfRange(SLOT_BYTES, cipherText.size))
    }

    override fun compose(vararg sources: String): String = key(latestSlot()).compose(*sources)

    private companion object {
        const val FIRST_SLOT = 1
        const val SLOT_BYTES = 4
    }
}
