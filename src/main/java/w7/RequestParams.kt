package w7

/** The named values of a request (or of an answer that is such a set). */
class RequestParams : HashMap<String, Any>()

/** The values that are set, under their names. */
fun createRequestParams(vararg params: Pair<String, Any?>): RequestParams =
    RequestParams().apply { params.forEach { (name, value) -> if (value != null) put(name, value) } }
