package app.captain

/** A unit of screen work run from a coroutine. */
interface Job {
    suspend operator fun invoke()
}
