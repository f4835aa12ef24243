package api

import app.api.MobileService
import gson.converter.GsonConverterFactory
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import utils.SessionManager
import java.util.concurrent.TimeUnit

/** The app's one HTTP client: calls go to the base URL with the user's token and project. */
object MyRetrofit {
    private var client: Retrofit? = null
    private var key = ""

    @JvmStatic
    @Synchronized
    fun getInstance(baseUrl: String, token: String, projectId: String): Retrofit {
        val wanted = "$baseUrl|$token|$projectId"
        client?.takeIf { key == wanted }?.let { return it }
        val http = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                // Each call of a server method is kept for the API-log upload (not the upload itself).
                chain.request().url.queryParameter("method")?.takeIf { it != "insertMobileApiLog" }
                    ?.let { apilog.ApiLogEntry.record(welratec.trakzee.extra.VTSApplication.instance, it) }
                chain.proceed(chain.request().newBuilder()
                    .header("token", token)
                    .header("project_id", projectId)
                    .build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(http)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .also { client = it; key = wanted }
    }

    /** The app's API on the server the session points at, as the logged-in user. */
    @JvmStatic
    fun mobileService(session: SessionManager): MobileService =
        getInstance(session.serverUrl, session.userToken, session.projectId).create(MobileService::class.java)
}
