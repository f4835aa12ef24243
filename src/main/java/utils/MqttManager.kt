package utils

/** The live feed under the name SingleVehicleActivity.2 gives it: one class, mqtt.MqttClientHelper. */
typealias MqttManager = mqtt.MqttClientHelper
