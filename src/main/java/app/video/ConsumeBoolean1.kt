/*
 * A (Boolean) -> Unit that ignores its argument and does nothing.
 */
package app.video

private object ConsumeBoolean1 : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {

    }

}
