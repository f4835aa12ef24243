package network

/** Request parameters from name-value pairs; a null value is sent empty. */
object MapBuilder {
    fun build(vararg pairs: Pair<String, Any?>): Map<String, String> =
        pairs.associate { (name, value) -> name to (value?.toString() ?: "") }
}
