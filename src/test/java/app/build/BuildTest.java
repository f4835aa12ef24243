/*
 * Checks that the app's string resource resolves under Robolectric, and that Retrofit with this
 * project's GsonConverterFactory and a lenient Gson can write and read JSON. The server is a
 * MockWebServer on loopback that serves queued responses in order. The first call gets a clean
 * array. The second gets an array with an extra object after it, and the converter must reject
 * that even though Gson is lenient.
 */
package app.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.marutigpsindia.marutigpstrack.R;
import gson.converter.GsonConverterFactory;
import java.util.Collections;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import welratec.trakzee.models.Header;

/** The build joins: the app's resources link, and a first-commit class runs under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

  /**
   * Retrofit builds the client from this interface: it posts one Header as JSON and reads back a
   * list of them.
   */
  interface Echo {
    @POST("headers")
    retrofit2.Call<List<Header>> post(@Body Header header);
  }

  @Test
  public void resourcesAndGsonConverterJoin() throws Exception {
    Context context = ApplicationProvider.getApplicationContext();
    assertEquals("Fleet Tracker", context.getString(R.string.app_name));

    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().setBody("[{\"index\":3}]"));
      // This second body is for the second call, where the trailing {} must be refused.
      server.enqueue(new MockResponse().setBody("[{\"index\":3}]{}"));
      // Port 0 lets the system pick a free port, and url("/") later gives Retrofit the address
      // that was chosen.
      server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
      Echo echo = new Retrofit.Builder().baseUrl(server.url("/"))
          .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())).build().create(Echo.class);

      Response<List<Header>> response = echo.post(new Header(7)).execute();
      assertEquals(Collections.singletonList(new Header(3)), response.body());
      RecordedRequest request = server.takeRequest();
      // The exact string fixes the field order and values that Header(7) is written with. A change
      // to Header's fields or their defaults breaks this check.
      assertEquals("{\"index\":7,\"showable\":true,\"printable\":true,\"reportId\":0}", request.getBody().readUtf8());
      assertTrue(request.getHeader("Content-Type").startsWith("application/json"));

      // Only JsonIOException is caught, so if the call returns, the AssertionError thrown below
      // ends the test.
      try {
        echo.post(new Header(1)).execute();
        throw new AssertionError("content after the JSON value was accepted");
      } catch (JsonIOException expected) {
        assertEquals("JSON document was not fully consumed.", expected.getMessage());
      }
    }
  }
}
