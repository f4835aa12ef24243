/*
 * Form for a new alert. onCreate wires two lists and fetches the alert types into the first;
 * actions typed by the user go into the second. save checks the form, posts every field with the
 * alert-type ids and the joined actions, and on a server success sets RESULT_OK and finishes. That
 * result is what makes AlertOverviewFragment fetch its list again.
 */
package welratec.trakzee.reports.addalert

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiResponse
import app.binding.ActivityAddAlertBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import ui.adapters.AddActionAdapter
import ui.adapters.AlertTypeAdapter
import welratec.trakzee.models.AlertTypeBean

/**
 * The add-alert form: its name, the checked alert types, SMS, e-mail and
 * notification, and a list of actions. Saved to the server; RESULT_OK tells the overview to reload.
 */
class AddAlertActivity : BaseActivity<ActivityAddAlertBinding>(AddAlertBindingInflater.instance) {

    /**
     * lateinit because the adapter needs the activity as a context, so it is built in onCreate.
     */
    private lateinit var typeAdapter: AlertTypeAdapter
    private val actionAdapter = AddActionAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.add_alert))
        typeAdapter = AlertTypeAdapter(this)
        binding.rvAlertType.layoutManager = LinearLayoutManager(this)
        binding.rvAlertType.adapter = typeAdapter
        binding.rvAction.layoutManager = LinearLayoutManager(this)
        binding.rvAction.adapter = actionAdapter
        // Tapping an action removes it: the listener's argument goes straight to removeAt.
        actionAdapter.setItemClickListener { actionAdapter.removeAt(it) }
        binding.btnAddAction.setOnClickListener {
            val action = binding.etAction.text.toString().trim()
            // Text is trimmed before the checks, so blank input is ignored and " a " counts as a
            // duplicate of "a".
            if (action.isNotEmpty() && !actionAdapter.containsItem(action)) {
                // setData receives a copy of the current items with the new action appended,
                // rather than the adapter's own list changed in place.
                actionAdapter.setData(ArrayList(actionAdapter.items).apply { add(action) })
                // The field is cleared only when the action is accepted, so rejected text stays in
                // place for editing.
                binding.etAction.setText("")
            }
        }
        apiService.getAlertTypes(sessionManager.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<AlertTypeBean>>>(this) {
                override fun onSuccess(response: ApiResponse<ArrayList<AlertTypeBean>>) {
                    // When the response has no data, the type list is left empty.
                    response.data?.let { typeAdapter.setItemsWithAll(it) }
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save_data, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) save()
        // Save does not consume the event; the item still goes on to super.
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        val name = binding.etAlertName.text.toString().trim()
        val typeIds = typeAdapter.getSelectedIdsString()
        // The checks run in order and only the first failure is shown: a missing name is reported
        // even when no type is chosen either.
        when {
            name.isEmpty() -> showMessage(getString(R.string.please_enter_alert_name))
            typeIds.isEmpty() -> showMessage(getString(R.string.select_alert_type))
            !isNetworkAvailable() -> showNoInternetDialog()
            else -> {
                showLoading()
                // The three checkboxes are sent as the strings "true" or "false". The actions are
                // joined with commas, so the actions "a" and "b" are sent as "a,b".
                apiService.addAlert(sessionManager.userId, name, typeIds, binding.cbSms.isChecked.toString(),
                    binding.cbEmail.isChecked.toString(), binding.cbNotification.isChecked.toString(),
                    actionAdapter.items.joinToString(","))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiCallback<ApiResponse<Any>>(this) {
                        override fun onSuccess(response: ApiResponse<Any>) {
                            showMessage(response.message)
                            // The server's message is shown either way. On failure the form stays
                            // open with its values for another try.
                            if (!response.isSuccess) return
                            setResult(RESULT_OK)
                            finish()
                        }
                    })
            }
        }
    }
}
