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
        val hts = java.lang.Long.toString(System.currentTimeMillis())
        paramsToHash["hts"] = hts
        paramsToAdd["hts"] = hts
        val sb = StringBuilder()
        val rsa: MutableMap<String, String> = TreeMap(paramsToHash)
        for (key in rsa.keys) {
            if ("hid" == key) {
                continue
            }
            if ("uid" == key) {
                continue
            }
            if ("did" == key) {
                continue
            }
            val value = URLDecoder.decode(rsa[key], "UTF-8")
            sb.append(key)
            sb.append("=")
            sb.append(value)
            sb.append("&")
        }
        sb.append(secret)
        var rsaStr = sb.toString()
        // ASCII以外の文字を0に置き換える
        for (i in rsaStr.indices) {
            val c = rsaStr[i]
            val m: Matcher = AsciiCheck.asciiPattern.matcher(java.lang.String.valueOf(c))
            if (!m.find()) {
                sb.replace(i, i + 1, "0")
            }
        }
        rsaStr = sb.toString()
        var md: MessageDigest
        try {
            md = MessageDigest.getInstance("SHA-1")
        } catch (ex: NoSuchAlgorithmException) {
            paramsToAdd["hid"] = ""
            return
        }
        val bytes: ByteArray = rsaStr.toByteArray(StandardCharsets.ISO_8859_1)
        md.update(bytes, 0, bytes.size)
        val digest = md.digest()
        val hashStr: String = digest.joinToString(separator = "", transform = HexFormatter)
        paramsToAdd["hid"] = hashStr
    }

}
