package app.timer

/** When each server call (by its endpoint name) was last started. */
object ApiTimer {
    val startedAt = HashMap<String, Long>()

    fun start(key: String) {
        startedAt[key] = System.currentTimeMillis()
    }
}
