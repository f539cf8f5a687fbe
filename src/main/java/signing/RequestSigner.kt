/*
 * Signs request parameters with SHA-1. It stamps hts on both maps, hashes a key-sorted key=value&
 * string plus the secret, and writes the hex digest to paramsToAdd as hid.
 */
package signing

import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.TreeMap
import java.util.regex.Matcher
import text.AsciiCheck

/**
 * HTS hidパラメータの署名を生成するオブジェクト。
 */
object RequestSigner {
    /**
     * 提供されたパラメータセットに対して指定された秘密を使用して署名を生成し、hidパラメータとして追加する。
     *
     * @param paramsToHash 署名に使用するパラメータのマップ
     * @param paramsToAdd hidパラメータを追加するマップ
     * @param secret 署名に使用する秘密
     */
    fun signParams(
        paramsToHash: MutableMap<String, String>,
        paramsToAdd: MutableMap<String, String>,
        secret: String,
    ) {
        // The timestamp also goes into paramsToHash, so the signature covers it.
        val hts = java.lang.Long.toString(System.currentTimeMillis())
        paramsToHash["hts"] = hts
        paramsToAdd["hts"] = hts
        val sb = StringBuilder()
        // TreeMap orders keys as strings, so {b=2, a=1} signs as a=1&b=2&hts=…&secret whatever the
        // caller's map order.
        val sortedParams: MutableMap<String, String> = TreeMap(paramsToHash)
        for (key in sortedParams.keys) {
            if ("hid" == key) {
                continue
            }
            if ("uid" == key) {
                continue
            }
            if ("did" == key) {
                continue
            }
            // Values are URL-decoded before hashing, so a%20b and a+b both contribute a b.
            val value = URLDecoder.decode(sortedParams[key], "UTF-8")
            sb.append(key)
            sb.append("=")
            sb.append(value)
            sb.append("&")
        }
        sb.append(secret)
        var textToHash = sb.toString()
        // ASCII以外の文字を0に置き換える
        for (i in textToHash.indices) {
            val c = textToHash[i]
            val m: Matcher = AsciiCheck.asciiPattern.matcher(java.lang.String.valueOf(c))
            if (!m.find()) {
                // The one-for-one replacement keeps sb the same length, so index i still matches
                // textToHash.
                sb.replace(i, i + 1, "0")
            }
        }
        textToHash = sb.toString()
        var md: MessageDigest
        try {
            md = MessageDigest.getInstance("SHA-1")
        } catch (ex: NoSuchAlgorithmException) {
            // When SHA-1 is unavailable, hid is set empty and no hash is computed.
            paramsToAdd["hid"] = ""
            return
        }
        val bytes: ByteArray = textToHash.toByteArray(StandardCharsets.ISO_8859_1)
        md.update(bytes, 0, bytes.size)
        val digest = md.digest()
        // The 20-byte digest becomes 40 lowercase hex characters.
        val hashStr: String = digest.joinToString(separator = "", transform = HexFormatter)
        paramsToAdd["hid"] = hashStr
    }

}
