package listener

/** Told which item of a single-choice list the user picked. */
interface SingleChoiceListener {
    fun onItemSelected(checkId: String, checkName: String)
}
