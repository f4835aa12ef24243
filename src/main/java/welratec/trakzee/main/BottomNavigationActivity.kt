package welratec.trakzee.main

import android.os.Bundle
import android.view.View
import app.binding.ActivityBottomNavigationBinding
import app.list.BaseActivity

/** The main screen after login; shows the warning the login handed over. */
class BottomNavigationActivity : BaseActivity<ActivityBottomNavigationBinding>(ActivityBottomNavigationBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val warning = intent.getStringExtra("warningMessage")
        if (!warning.isNullOrEmpty()) {
            binding.tvWarningMessage.text = warning
            binding.tvWarningMessage.visibility = View.VISIBLE
        }
    }
}
