/*
 * Builds a data-entry form from the FormData passed in the intent and submits it through
 * TableFormViewModel. In onCreate, each TableFormItem becomes one of two things. It either becomes
 * a view in formContainer, kept in formItemViews in item order, or for type -1 it becomes a fixed
 * key/value pair. Save validates the views in order and pairs each request key with its view's
 * text. It then puts the fixed pairs in front and calls submitData with the form's method name.
 * The observed result either shows a message and returns to BottomNavigationActivity or goes to
 * ErrorHandler, while back asks before leaving the form unsaved.
 */
package welratec.trakzee.main

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import errors.ErrorHandler
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import app.binding.ActivityTableFormBinding
import formview.CheckFormItemView
import formview.FormItemView
import formview.TextFormItemView
import formview.TypedFormItemView
import network.Resource
import welratec.trakzee.models.FormData
import welratec.trakzee.models.TableFormItem
import config.AppConfig
import app.reminder.TableFormViewModel

class TableFormActivity :
    BaseActivity<ActivityTableFormBinding>(ActivityTableFormBinding::inflate) {

    /**
     * Assigned in onCreate before the result observer is attached, so handleResult can rely on it.
     */
    override lateinit var viewModel: TableFormViewModel
    /**
     * Holds the views in the same order as the form items, so the submitted pairs follow form
     * order.
     */
    private val formItemViews = ArrayList<FormItemView>()
    /**
     * Holds the fixed values of type -1 items from onCreate. On save, they are sent first, followed
     * by the visible fields' values.
     */
    private val requestValues = ArrayList<Pair<String, String>>()

    private var formData: FormData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        viewModel = ViewModelProvider(this).get(TableFormViewModel::class.java)

        // The "tableFormData" extra must be present and be a FormData; a missing extra makes this
        // cast throw.
        formData = intent.getSerializableExtra("tableFormData") as FormData

        setToolbarTitle(AppConfig.getLabel("3015", formData?.mainHeader.orEmpty()))

        // Item types not listed here are skipped entirely: they get no view and send nothing.
        formData?.tableFormItems?.forEach { tableFormItem ->
            when (tableFormItem.elementType) {
                -2,
                0,
                1,
                5,
                6,
                7 -> addFormItemView(tableFormItem)

                // Items of type -1 get no view; their default value is sent as is
                -1 -> requestValues.add(
                    Pair(
                        tableFormItem.requestKey,
                        tableFormItem.defaultValue,
                    ),
                )
            }
        }

        // Each posted result ends the loading state; only a success leaves the screen.
        viewModel.result.observe(this) { result ->
            this.handleResult(result)
        }
    }

    private fun addFormItemView(tableFormItem: TableFormItem) {
        val view = when (tableFormItem.elementType) {
            -2 -> CheckFormItemView(this).apply {
                // Type -2 is a disabled check view: shown and still submitted with the form, but
                // not editable.
                setDisable(true)
                setFormData(tableFormItem)
            }

            0 -> CheckFormItemView(this).apply {
                setFormData(tableFormItem)
            }

            1 -> TextFormItemView(this).apply {
                setFormData(tableFormItem)
            }

            // Types 5, 6 and 7 share one view class that is told its type.
            5 -> TypedFormItemView(this, 5).apply {
                setFormData(tableFormItem)
            }

            6 -> TypedFormItemView(this, 6).apply {
                setFormData(tableFormItem)
            }

            7 -> TypedFormItemView(this, 7).apply {
                setFormData(tableFormItem)
            }

            else -> null
        }
        // The null branch is reached only for types that onCreate never passes here, so nothing is
        // added to the list or the layout.
        view?.let {
            formItemViews.add(it)
            binding.formContainer.addView(it)
        }
    }

    private fun handleResult(result: Resource<String>) {
        hideLoading()
        if (result is Resource.Success) {
            result.data.let {
                showMessage(AppConfig.getLabel("3015", it))
                val intent =
                    Intent(this@TableFormActivity, BottomNavigationActivity::class.java)
                // With CLEAR_TOP, activities above an existing BottomNavigationActivity in the
                // task are removed instead of stacking a new one, and this one also finishes.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("isFromDashboardTableForm", true)
                startActivity(intent)
                finish()
            }
        } else if (result is Resource.Failure) {
            ErrorHandler.handle(result, this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save_data, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                var isValid = true
                val values = ArrayList<Pair<String, String>>()

                // Once a view fails, isValid stays false and later views are not checked at all,
                // because the && stops before calling isValid(). A valid view whose
                // getTaskFormItem() returns null adds no pair.
                formItemViews.forEach { formItemView ->
                    if (isValid && formItemView.isValid()) {
                        formItemView.getTaskFormItem()?.let {
                            values.add(Pair(it.requestKey, formItemView.getValueText()))
                        }
                    } else {
                        isValid = false
                    }
                }
                // Nothing is submitted unless every view passed.
                if (isValid) {
                    values.addAll(0, requestValues)
                    formData?.let {
                        // Without formData nothing is submitted.
                        viewModel.submitData(it.methodName, values)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back does not close the form directly; only OK in the dialog finishes it, discarding
        // entered values.
        showSkipConfirmation()
    }

    private fun showSkipConfirmation() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(R.string.are_you_sure_you_want_to_skip_table_form)
        alertDialogBuilder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        alertDialogBuilder.show()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the activity pauses.
        utils.Flags.hideKeyboard(this, binding.root)
    }
}
