package refresh

/** A screen part that can be drawn again. */
interface Refreshable {

    /** Told when the part's rows are to be drawn again. */
    interface RefreshListener {
        fun onRefresh()
    }
}
