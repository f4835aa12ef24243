/*
 * Takes the trimmed name typed, checks that it is not empty and that the network is up, then asks
 * for that name's configuration. Only a response that reports success and carries at least one
 * entry has its first entry saved; login then opens and this screen closes. Otherwise the server's
 * message is shown, or the invalid-name text when that message is empty.
 */
package welratec.trakzee.main

import android.os.Bundle
import app.binding.ActivityServerConnectBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import config.ServerUrls
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import app.api.ConnectStatusResponse

/** Connects the app to a server by its name: fetches and saves its configuration, then login. */
class ServerConnectActivity : BaseActivity<ActivityServerConnectBinding>(ActivityServerConnectBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnConnect.setOnClickListener { connect(binding.etServerName.text.toString().trim()) }
    }

    private fun connect(serverName: String) {
        if (serverName.isEmpty()) return showMessage(getString(R.string.invalid_server_name))
        if (!isNetworkAvailable()) return showNoInternetDialog()
        // When no server is configured yet, the first entry of ServerUrls.SERVER_URL_ARRAY becomes
        // the session's server URL; an existing configuration is kept.
        if (!sessionManager.isServerConfigured) sessionManager.serverUrl = ServerUrls.SERVER_URL_ARRAY[0]
        showLoading()
        apiService.getServerConfig(serverName)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ConnectStatusResponse>(this) {
                override fun onSuccess(response: ConnectStatusResponse) {
                    hideLoading()
                    val config = response.data?.firstOrNull()
                    if (!response.isSuccess() || config == null) {
                        return showMessage(response.message.ifEmpty { getString(R.string.invalid_server_name) })
                    }
                    // SENDERID is the one optional field and is saved empty when absent; the other
                    // three are read directly.
                    sessionManager.saveServerConfig(serverName, config.get("SERVERNAME").asString,
                        config.get("IPADDRESS").asString, config.get("SENDERID")?.asString.orEmpty(),
                        config.get("SERVERURL").asString)
                    launchActivity(LoginActivity::class.java)
                    // Finishing removes this screen, so going back from login does not return
                    // here.
                    finish()
                }
            })
    }
}
