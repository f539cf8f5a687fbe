/*
 * A (Boolean) -> Unit that ignores its argument and does nothing.
 */
package app.video

private object ConsumeBoolean3 : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {

    }

}
