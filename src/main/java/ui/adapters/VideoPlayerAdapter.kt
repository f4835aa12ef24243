/*
 * Shows a grid or list of video players, one NodePlayer per row, for the VideoData entries marked
 * isSelected. Players are built when rows bind and added to players until its size equals
 * itemCount, and startPlayers, stopPlayers and releasePlayers act on that list. Player events
 * drive each row's progress bar, and one event stops, releases and drops that player. Tapping a
 * row's full-screen view stops every player in the list and hands the entry to
 * FullScreenClickListener. setFullScreen only changes the margins used on later binds.
 */
package ui.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.nodemedia.NodePlayer
import cn.nodemedia.NodePlayerView
import com.marutigpsindia.marutigpstrack.R
import app.binding.PlayerGridBinding
import welratec.trakzee.models.VideoData
import config.AppConfig

class VideoPlayerAdapter(private val context: Context, private val onFullScreenClickListener: FullScreenClickListener) :
    RecyclerView.Adapter<VideoPlayerAdapter.PlayerViewHolder>() {
    private var videoItems: ArrayList<VideoData> = ArrayList()
    /**
     * Players are held in creation order, not by position; comparing the list's size with
     * itemCount decides whether binding still builds players.
     */
    private var players: ArrayList<NodePlayer> = ArrayList()
    private var fullScreen = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {

        val binding = PlayerGridBinding.inflate(LayoutInflater.from(context), parent, false)
        return PlayerViewHolder(binding)
    }

    private fun bindPlayer(vh: PlayerViewHolder) = with(vh) {
        // Skips holders without an adapter position, since the position is needed to read the
        // video URL.
        if (bindingAdapterPosition >= 0) {
            val nodePlayer: NodePlayer = AppConfig.initNodePlayer(context,
                playerView,
                videoItems[bindingAdapterPosition].videoUrl,
                false
            )
            // The new player joins the list only while the list's size differs from itemCount.
            if (players.size != itemCount) {
                players.add(nodePlayer)
            }
            // The delegate captures this holder, so events update the row this player was built
            // for.
            nodePlayer.setNodePlayerDelegate { player, event, msg -> onPlayerEvent(vh, player, event, msg) }
        }
    }

    private fun onPlayerEvent(vh: PlayerViewHolder, nodePlayer: NodePlayer, event: Int, msg: String?) {
        Log.d("NodePlayer", "Event: $event Message: $msg")
        // Only three event codes change the UI: 1101 shows the progress bar, 1102 hides it and
        // sets scale-to-fill, and 1103 stops and releases the player. Any other code is only
        // logged.
        when (event) {
            1101 -> {
                // post runs the view change on the thread that owns the view.
                vh.playerView.post {
                    showProgress(vh)
                }
            }
            1102 -> {
                vh.playerView.post {
                    hideProgress(vh)
                }
                vh.playerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleToFill)
            }
            1103 -> {
                vh.playerView.post {
                    stopPlayerOnEnd(vh,nodePlayer)
                }
            }
            else -> {}
        }
    }

    //hide progressBar
    private fun hideProgress(vh: PlayerViewHolder) {
        vh.progressBar.visibility = View.GONE
    }

    //show progressBar
    private fun showProgress(vh: PlayerViewHolder) {
        vh.progressBar.visibility = View.VISIBLE
    }

    /**
     * Playback is stopped before the player's resources are released.
     * The released player leaves the players list, so start, stop and release do not reach it again.
     */
    private fun stopPlayerOnEnd(vh: PlayerViewHolder,nodePlayer: NodePlayer) {
        vh.progressBar.visibility = View.GONE
        nodePlayer.stop()
        nodePlayer.release()
        players.remove(nodePlayer)
    }

    /**
     * All players stop before the hand-off, so no stream in this list keeps playing while the
     * full-screen view opens.
     */
    private fun onItemClick(position: Int, view: View) {
        stopPlayers()
        onFullScreenClickListener.onFullScreenClick(position, videoItems[position])
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        holder.playerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleToFill)

        val layoutParams: ViewGroup.MarginLayoutParams
        var margin: Int
        // Full-screen mode puts the grid margin on all four sides. List mode drops the top margin
        // on every row but the first, so neighbouring rows are separated by one margin instead of
        // two.
        if (fullScreen) {
            layoutParams = holder.playerView.layoutParams as ConstraintLayout.LayoutParams
            margin = context.resources.getDimension(R.dimen.player_grid_margin).toInt()
            layoutParams.setMargins(margin, margin, margin, margin)
        } else {
            layoutParams = holder.playerView.layoutParams as ConstraintLayout.LayoutParams
            margin = context.resources.getDimension(R.dimen.player_list_margin).toInt()
            if (position != 0) {
                layoutParams.setMargins(margin, 0, margin, margin)
            } else {
                layoutParams.setMargins(margin, margin, margin, margin)
            }
        }
        holder.playerView.layoutParams = layoutParams
        // The bind-time position is captured here and used by onItemClick to index videoItems.
        holder.fullScreenButton.setOnClickListener { view -> onItemClick(position, view) }
        // Once every row has a player, rebinding a recycled row builds no new player for it.
        if (players.size != itemCount) {
            bindPlayer(holder)
        }
    }

    override fun getItemCount(): Int {
        return videoItems.size
    }

    /**
     * Empties players so later binds build new ones. It then removes unselected entries from the
     * caller's list, walking backwards; with 4 entries index 3 goes first, so indices 0 to 2 stay
     * valid.
     */
    fun setVideos(resource: ArrayList<VideoData>) {
        videoItems.clear()
        players.clear()
        for (i in resource.size - 1 downTo  0) {
            if (!resource[i].isSelected) {
                resource.removeAt(i)
            }
        }
        // videoItems becomes the caller's list object itself.
        videoItems = resource
        notifyDataSetChanged()
    }

    /**
     * Nothing is redrawn here; the new margins apply to rows bound after this call.
     */
    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun startPlayers() {
        for (player in players) {
            player.start()
        }
    }

    fun stopPlayers() {
        for (player in players) {
            player.stop()
        }
    }

    /**
     * Each player is released but stays in the list.
     */
    fun releasePlayers() {
        for (player in players) {
            player.release()
        }
    }
    interface FullScreenClickListener {
        fun onFullScreenClick(position: Int,videoData: VideoData)
    }

    class PlayerViewHolder(binding: PlayerGridBinding) : RecyclerView.ViewHolder(binding.root) {
        val playerView: NodePlayerView = binding.playerView
        val progressBar: ProgressBar = binding.loadingNodePlayer
        val fullScreenButton: View = binding.viewFullScreen
    }
}
