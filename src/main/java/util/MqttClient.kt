package util

/** The live feed under the name SingleVehicleActivity.4 gives it: one class, mqtt.MqttClientHelper. */
typealias MqttClient = mqtt.MqttClientHelper
