package app.navigation

/** The named values of a request; a null value is left out. */
fun createRequestParams(vararg params: Pair<String, Any?>): HashMap<String, Any> =
    HashMap<String, Any>().apply { params.forEach { (name, value) -> if (value != null) put(name, value) } }
