package com.jalnoren.plugin.googleplaypurchases.billing

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * 谷歌内购签名验证：以应用公钥验证购买原始数据的签名
 */
object SignatureVerifier {

    /** 公钥的设置项：Base64 编码的 X.509 RSA 公钥。应用未附带公钥，所以验证不会通过 */
    const val PUBLIC_KEY_SETTING = "jalnoren.billing.publicKey"

    /**
     * 应用公钥
     * @return 未设置时为 null
     */
    fun getPublicKey(): String? = System.getProperty(PUBLIC_KEY_SETTING)

    /**
     * 验证购买项的签名
     * @param publicKey 应用公钥
     * @param signedData 支付原始数据
     * @param signature 支付原始数据的签名数据
     * @return 是否验证成功
     */
    fun verifyPurchase(publicKey: String?, signedData: String, signature: String): Boolean = try {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            update(signedData.toByteArray())
            verify(Base64.decode(signature, Base64.DEFAULT))
        }
    } catch (e: Exception) {
        false
    }
}
