/*
 * Merges the replay's trips into one time-ordered route, draws it once both the route and the map
 * exist, and moves a marker along it. A main-thread Handler runs one step every STEP_MILLIS /
 * speed milliseconds; at speed 4 that is 250 ms. drawRoute is called both when the replay arrives
 * and when the map is ready. Its guards let only the later of the two draw. Alert and video taps
 * jump the marker to the first point at or after their time.
 */
package welratec.trakzee.main

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiResponse
import app.binding.ActivityPlaybackBinding
import base.BaseMapActivity
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import ui.adapters.PlaybackAlertsAdapter
import ui.adapters.PlaybackVideoAdapter
import ui.adapters.SpeedAdapter
import util.DateFormatter
import welratec.trakzee.models.PlaybackVideoListItem
import welratec.trakzee.models.TripWisePlaybackItem
import java.util.Date

/**
 * The replay of a vehicle's route in a period: the vehicle, the period and the speed unit its
 * starter hands it (extras vehicleType, vehicleId, from, to, speedUnit), the route the replay call
 * gives for them, a marker that moves along it at the chosen speed, the trips' alerts (a tap moves
 * to the alert's point) and their video segments (a tap moves to the segment's start).
 */
class PlaybackActivity : BaseMapActivity<ActivityPlaybackBinding>(ActivityPlaybackBinding::inflate),
    SpeedAdapter.OnSpeedSelectedListener, PlaybackAlertsAdapter.OnMoreAlertClickListener,
    PlaybackVideoAdapter.OnVideoClickListener {

    /** The route's points, trip after trip in time order. */
    val route = ArrayList<TripWisePlaybackItem.Trip.Path>()
    /**
     * Index in route of the point the marker shows; only moveTo changes it, so it always comes
     * from a valid route index.
     */
    var currentIndex = 0
        private set
    /** The speed's multiplier, from the speed picker. */
    var speed = 1
        /**
         * At speed 2 a step runs every 500 ms.
         */
        private set
    private lateinit var speeds: Array<String>
    private lateinit var alertsAdapter: PlaybackAlertsAdapter
    private lateinit var videoAdapter: PlaybackVideoAdapter
    private var marker: Marker? = null
    private var playing = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Moves one point and reposts itself until the last point, then stops playing. With 5 points
     * at index 3 it moves to 4 and reposts; the next run sees 4 == size - 1 and calls
     * setPlaying(false).
     */
    private val step = object : Runnable {
        override fun run() {
            if (currentIndex < route.size - 1) {
                moveTo(currentIndex + 1)
                handler.postDelayed(this, STEP_MILLIS / speed)
            } else {
                setPlaying(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.playback))
        // A missing vehicleId extra shows as 0.
        binding.tvVehicle.text = intent.getStringExtra("vehicleType").orEmpty() + " " + intent.getIntExtra("vehicleId", 0)
        binding.tvPeriod.text = DateFormatter.format(PERIOD, Date(intent.getLongExtra("from", 0))) + " - " +
                DateFormatter.format(PERIOD, Date(intent.getLongExtra("to", 0)))
        binding.tvSpeedUnit.text = getString(R.string.speed_unit, intent.getStringExtra("speedUnit").orEmpty())

        // onSpeedSelected parses these labels with toInt, so each entry must be a whole number.
        // Entry 0 is marked selected while speed keeps its initial value until a pick is made.
        speeds = resources.getStringArray(R.array.playback_speeds)
        binding.rvSpeed.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvSpeed.adapter = SpeedAdapter(this, speeds, "x", this).apply { setSelectedPosition(0) }
        alertsAdapter = PlaybackAlertsAdapter(this)
        binding.rvAlerts.layoutManager = LinearLayoutManager(this)
        binding.rvAlerts.adapter = alertsAdapter
        videoAdapter = PlaybackVideoAdapter(this, this)
        binding.rvVideos.layoutManager = LinearLayoutManager(this)
        binding.rvVideos.adapter = videoAdapter
        binding.btnPlay.setOnClickListener { setPlaying(!playing) }
        setupMap()
        loadReplay()
    }

    private fun loadReplay() {
        showLoading()
        apiService.getReplay(sessionManager.userId, intent.getIntExtra("vehicleId", 0), sessionManager.companyId,
            intent.getLongExtra("from", 0), intent.getLongExtra("to", 0), "NO")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<TripWisePlaybackItem>>(this) {
                override fun onSuccess(response: ApiResponse<TripWisePlaybackItem>) {
                    // Trips are sorted by start time before their paths are joined, so route order
                    // is time order across trips. Alerts and videos are flattened in the same trip
                    // order. Null data gives an empty route.
                    val trips = response.data?.trips.orEmpty().sortedBy { it.startMillis }
                    // Clearing first means a repeated answer replaces the route instead of
                    // appending to it.
                    route.clear()
                    trips.forEach { route.addAll(it.path) }
                    alertsAdapter.setItems(trips.flatMap { it.alerts })
                    videoAdapter.setUrlList(ArrayList(trips.flatMap { it.videos }))
                    // With no route there is no marker, and setPlaying refuses to play.
                    if (route.isEmpty()) {
                        binding.tvPoint.setText(R.string.playback_no_route)
                    } else {
                        // If the map is not ready yet, drawRoute does nothing here and
                        // onMapInitialized draws later. moveTo(0) still sets the index and the
                        // text, and the marker is placed at that index when it is created.
                        drawRoute()
                        moveTo(0)
                    }
                }
            })
    }

    override fun getMapContainerId(): Int = R.id.mapContainer

    override fun onMapInitialized() = drawRoute()

    private fun drawRoute() {
        val map = map ?: return
        // A non-null marker means the route was already drawn, so a second call draws nothing.
        if (route.isEmpty() || marker != null) return
        val points = route.map { it.position() }
        drawPolyline(Color.BLUE, ROUTE_WIDTH, points)
        // Using currentIndex puts the marker where moveTo already set the index.
        marker = map.addMarker(MarkerOptions().position(points[currentIndex]))
        zoomToBounds(ROUTE_PADDING, points, false)
    }

    /** The marker and the point's time and speed go to the route's point at the index. */
    private fun moveTo(index: Int) {
        currentIndex = index
        val point = route[index]
        marker?.position = point.position()
        binding.tvPoint.text = getString(R.string.playback_point,
            DateFormatter.format(PERIOD, Date(point.millis)), point.speed + " " + intent.getStringExtra("speedUnit").orEmpty())
    }

    /** The first point at or after the time (else the last). */
    private fun moveToTime(millis: Long) {
        if (route.isEmpty()) return
        // With points at 10:00, 10:05 and 10:10, an alert at 10:03 picks index 1. One at 10:20
        // finds no match (-1) and falls back to the last index, 2.
        moveTo(route.indexOfFirst { it.millis >= millis }.takeIf { it >= 0 } ?: route.size - 1)
    }

    private fun setPlaying(play: Boolean) {
        // Removing any pending step first keeps a single step chain, even if play is pressed while
        // already playing.
        playing = play && route.isNotEmpty()
        handler.removeCallbacks(step)
        if (playing) {
            // Pressing play at the last point restarts from the first.
            if (currentIndex == route.size - 1) moveTo(0)
            handler.postDelayed(step, STEP_MILLIS / speed)
        }
        binding.btnPlay.setText(if (playing) R.string.playback_pause else R.string.playback_play)
    }

    override fun onSpeedSelected(position: Int) {
        // The new speed applies from the next repost; a step already posted keeps its old delay.
        speed = speeds[position].toInt()
    }

    override fun onAlertClick(alert: TripWisePlaybackItem.Trip.Alert, position: Int) = moveToTime(alert.millis)

    override fun onVideoClick(playbackVideoListItem: PlaybackVideoListItem) = moveToTime(playbackVideoListItem.fromMillis)

    override fun onDestroy() {
        // Stops a pending step from running and touching views after the activity is gone.
        handler.removeCallbacks(step)
        super.onDestroy()
    }

    companion object {
        /**
         * Pattern for both the period shown and each point's time.
         */
        private const val PERIOD = "dd-MM-yyyy HH:mm"
        private const val STEP_MILLIS = 1000L
        private const val ROUTE_WIDTH = 8
        private const val ROUTE_PADDING = 60
    }
}
