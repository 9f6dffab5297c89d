/*
 * A GeneralSecurityException subtype, so handlers for that base type also catch it.
 */
package crypto

import java.security.GeneralSecurityException

class CryptoException : GeneralSecurityException {
    constructor()
    constructor(detailMessage: String?) : super(detailMessage)
}
