package welratec.trakzee.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Filterable
import androidx.appcompat.widget.SearchView

/** The search box of the report screens: typing filters the list it is given. */
class MySearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SearchView(context, attrs) {

    /** Filters [adapter] by the typed text (a screen may set its own listener after). */
    fun setAdapter(adapter: Filterable?) {
        setOnQueryTextListener(object : OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                adapter?.filter?.filter(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                clearFocus()
                return true
            }
        })
    }
}
