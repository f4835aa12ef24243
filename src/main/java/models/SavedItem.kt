package models

/** A saved item in the item filter; 0 is the "All" row. */
data class SavedItem(val id: Int, val name: String?, var isChecked: Boolean = false)
