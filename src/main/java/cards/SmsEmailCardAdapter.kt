/*
 * Binds each alert card to the alert, its time, and SMS and e-mail lines labelled from string
 * resources.
 */
package cards

import android.app.Activity
import app.binding.LaySmsemailDetailCardBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.SMSEmailDetailModel

/** A vehicle's alerts as cards: when, which, and where each went by SMS and by e-mail. */
class SmsEmailCardAdapter(private val activity: Activity) :
    BaseListAdapter<SMSEmailDetailModel, LaySmsemailDetailCardBinding>(LaySmsemailDetailCardBinding::inflate) {

    override fun bindItem(binding: LaySmsemailDetailCardBinding, item: SMSEmailDetailModel, position: Int) {
        binding.tvAlert.text = item.alert
        binding.tvDateTime.text = item.dateTime
        // The mobile number shows only when the sms flag is set, otherwise "-". For example, sms
        // false gives "label: -". The e-mail line works the same way with emailTo.
        binding.tvSms.text = activity.getString(R.string.sms) + ": " + (if (item.sms) item.mobile else "-")
        binding.tvEmail.text = activity.getString(R.string.email) + ": " + (if (item.email) item.emailTo else "-")
    }
}
