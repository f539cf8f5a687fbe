/*
 * Formats one byte as two lowercase hex digits, so -1 gives ff.
 */
package signing

internal object HexFormatter : (Byte) -> String {
    override fun invoke(byte: Byte): String = String.format("%02x", byte)
}
