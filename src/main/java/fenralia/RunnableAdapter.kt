/*
 * Wraps a lambda as a Runnable whose run simply calls the lambda.
 */
package fenralia

/*
 * Lambdaをインターフェースに変換
 */
class RunnableAdapter(private val action: () -> Unit) : Runnable {
    override fun run() = action()
}
