package app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.moquette.BrokerConstants;
import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import stubserver.StubServer;

/**
 * The live feed's broker: Moquette in-process on 127.0.0.1, taking the users and passwords that the
 * stub server's login hands out (its "mq_brokers"), which it points at this broker's port. One
 * broker serves the whole run.
 */
public final class MqttBroker {
  private static MqttBroker instance;
  private final Server broker = new Server();
  private StubServer stub;
  /** The topics (vehicle ids) that clients follow. */
  public final Set<String> topics = ConcurrentHashMap.newKeySet();

  /** The run's broker, for this stub server's users. */
  static MqttBroker serve(StubServer stub) throws IOException {
    if (instance == null) {
      instance = new MqttBroker();
    }
    instance.stub = stub;
    instance.topics.clear();
    for (JsonElement row : stub.data.getAsJsonArray("mq_brokers")) {
      row.getAsJsonObject().addProperty("server_port", String.valueOf(instance.broker.getPort()));
    }
    return instance;
  }

  private MqttBroker() throws IOException {
    Properties config = new Properties();
    config.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
    config.setProperty(BrokerConstants.PORT_PROPERTY_NAME, "0");
    config.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
    config.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
    AbstractInterceptHandler subscriptions = new AbstractInterceptHandler() {
      @Override
      public String getID() {
        return "subscriptions";
      }

      @Override
      public void onSubscribe(InterceptSubscribeMessage message) {
        topics.add(message.getTopicFilter());
      }

      @Override
      public void onSessionLoopError(Throwable error) {
      }
    };
    broker.startServer(new MemoryConfig(config), Collections.singletonList(subscriptions), null,
        (client, user, password) -> password != null && brokerUser(user, new String(password, StandardCharsets.UTF_8)),
        null);
  }

  private boolean brokerUser(String user, String password) {
    for (JsonElement row : stub.data.getAsJsonArray("mq_brokers")) {
      JsonObject o = row.getAsJsonObject();
      if (o.get("username").getAsString().equals(user) && o.get("password").getAsString().equals(password)) {
        return true;
      }
    }
    return false;
  }

  /** Publishes a position on a vehicle's topic. */
  public void publish(String vehicleId, double lat, double lng, double speed, String status) {
    String json = String.format(java.util.Locale.ROOT,
        "{\"time_in_millis\":%d,\"angle\":90,\"latlng\":{\"lat\":%f,\"lng\":%f},\"speed\":%s,\"status\":\"%s\"}",
        System.currentTimeMillis(), lat, lng, speed, status);
    broker.internalPublish(MqttMessageBuilders.publish().topicName(vehicleId).qos(MqttQoS.AT_MOST_ONCE)
        .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "stub");
  }

  /** Each followed vehicle of the object status data moves 0.001 degrees north of its seeded position. */
  public boolean moveFollowed() {
    for (JsonElement row : stub.data.getAsJsonArray("tracking_vehicles")) {
      JsonObject v = row.getAsJsonObject();
      if (topics.contains(v.get("vehicle_id").getAsString())) {
        publish(v.get("vehicle_id").getAsString(), v.get("lat").getAsDouble() + 0.001, v.get("lon").getAsDouble(),
            v.get("speed").getAsDouble() + 1, "Running");
      }
    }
    return !topics.isEmpty();
  }

  /** Drops every client's link, as a broker restart would. */
  public void dropClients() {
    for (ClientDescriptor client : broker.listConnectedClients()) {
      broker.disconnectClient(client.getClientID());
    }
  }
}
