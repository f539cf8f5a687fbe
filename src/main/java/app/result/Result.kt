package app.result

/**
 * Either successful data or error details.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    /**
     * All fields may be null; Result<Nothing> lets it stand for any Result<T>.
     */
    data class Error(
        val code: Int? = null,
        val domain: String? = null,
        val message: String? = null
    ) : Result<Nothing>()
}
