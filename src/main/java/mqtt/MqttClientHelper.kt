/*
 * Wraps a Paho MqttAsyncClient for one vehicle. The callback set in init runs on Paho's threads,
 * so each event is posted to the main Handler before the listener sees it, and each message is
 * parsed from JSON into MqttLiveData first. connect subscribes to the vehicle's topic only after
 * the broker accepts the connection, and it reports true at that point. reconnect is the same
 * call.
 */
package mqtt

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import welratec.trakzee.models.MqttLiveData

/**
 * A vehicle's live feed: connects to the broker ("host:port") with the session's user and password,
 * follows the vehicle's topic (its id) and hands each position, and each drop of the link, to the
 * listener on the main thread.
 */
class MqttClientHelper(
    context: Context,
    brokerUrl: String,
    private val username: String,
    private val password: String,
    vehicleId: Int,
    private val listener: Listener
) {
    interface Listener {
        fun onConnectionChanged(isConnected: Boolean)
        fun onLiveDataReceived(response: MqttLiveData)
    }

    private val topic = vehicleId.toString()
    private val main = Handler(Looper.getMainLooper())
    /**
     * The client id ends in System.nanoTime, so two helpers for the same vehicle get different
     * ids. MemoryPersistence keeps in-flight state only in memory.
     */
    private val client = MqttAsyncClient("tcp://$brokerUrl",
        "${context.packageName}-$vehicleId-${System.nanoTime()}", MemoryPersistence())

    init {
        client.setCallback(object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {
                main.post { listener.onConnectionChanged(false) }
            }

            override fun messageArrived(topic: String, message: MqttMessage) {
                // Gson parses on the client's thread, and only the parsed object crosses to the
                // main thread.
                val data = Gson().fromJson(String(message.payload), MqttLiveData::class.java)
                main.post { listener.onLiveDataReceived(data) }
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
    }

    fun isConnected(): Boolean = client.isConnected

    /** Connects and subscribes; nothing while connected or connecting. */
    fun connect() {
        // Only an open connection stops the call; isConnected is still false while a connect is
        // pending.
        if (client.isConnected) return
        val options = MqttConnectOptions().apply {
            userName = username
            password = this@MqttClientHelper.password.toCharArray()
        }
        try {
            client.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(token: IMqttToken?) {
                    // QoS 0: the broker delivers each message at most once.
                    client.subscribe(topic, 0)
                    main.post { listener.onConnectionChanged(true) }
                }

                // A failed connect is only logged, and the listener is not told.
                override fun onFailure(token: IMqttToken?, e: Throwable?) {
                    Log.e("MQTT", "connect failed", e)
                }
            })
        } catch (e: MqttException) {
            Log.e("MQTT", "connect", e)
        }
    }

    fun reconnect() = connect()

    fun disconnect() {
        try {
            // Only an open connection is closed. Paho does not call connectionLost for a
            // disconnect the client asks for, so the listener gets no false here.
            if (client.isConnected) client.disconnect()
        } catch (e: MqttException) {
            Log.e("MQTT", "disconnect", e)
        }
    }
}
