package welratec.trakzee.main

import android.os.Bundle
import android.util.Patterns
import android.widget.EditText
import androidx.core.view.isVisible
import app.binding.ActivityShareLocationBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R

/**
 * Shares a vehicle's location: the vehicle and its place that the starter hands it, and the
 * recipients of the channels it hands (isEmail: e-mail addresses, isSMS: mobile numbers), sent to
 * the server, whose message is shown.
 */
class ShareLocationActivity : BaseActivity<ActivityShareLocationBinding>(ActivityShareLocationBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.sv_share_location))
        binding.tvVehicle.text = intent.getStringExtra("vehicle_number")
        binding.tvPlace.text = intent.getStringExtra("location") + "\n" +
                getString(R.string.sv_position, intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("long", 0.0))
        binding.etEmail.isVisible = intent.getBooleanExtra("isEmail", false)
        binding.etMobile.isVisible = intent.getBooleanExtra("isSMS", false)
        binding.btnShareLocation.isVisible = binding.etEmail.isVisible || binding.etMobile.isVisible
        binding.btnShareLocation.setOnClickListener { share() }
    }

    private fun recipients(field: EditText): List<String> =
        if (field.isVisible) field.text.split(',').map { it.trim() }.filter { it.isNotEmpty() } else emptyList()

    /** Sends the recipients; none at all, or a malformed one, is refused with a message. */
    private fun share() {
        val emails = recipients(binding.etEmail)
        val mobiles = recipients(binding.etMobile)
        val error = if (emails.isEmpty() && mobiles.isEmpty()) getString(R.string.share_enter_recipient)
        else emails.firstOrNull { !Patterns.EMAIL_ADDRESS.matcher(it).matches() }?.let { getString(R.string.share_invalid_email, it) }
            ?: mobiles.firstOrNull { !MOBILE.matches(it) }?.let { getString(R.string.share_invalid_mobile, it) }
        if (error != null) return showMessage(error)
        if (!isNetworkAvailable()) return showNoInternetDialog()
        saveAndFinish(apiService.shareLocation(mapOf("user_id" to sessionManager.userId, "vehicle_id" to intent.getStringExtra("vehicleId").orEmpty(),
            "emails" to emails.joinToString(","), "mobiles" to mobiles.joinToString(","), "location" to intent.getStringExtra("location").orEmpty(),
            "lat" to "${intent.getDoubleExtra("lat", 0.0)}", "lng" to "${intent.getDoubleExtra("long", 0.0)}")))
    }

    companion object {
        /** A mobile number: 10 to 13 digits, a leading + allowed. */
        private val MOBILE = Regex("\\+?\\d{10,13}")
    }
}
