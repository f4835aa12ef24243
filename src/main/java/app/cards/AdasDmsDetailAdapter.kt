/*
 * Binds one event card per item, filling the driver, time, name, location and type text and wiring
 * two icons that carry the item's video URL in their tags: one opens the URL as an attachment, the
 * other starts VideoPlayerActivity. Each bind rebuilds the card's constraints from the item's
 * isExpand flag, which shows or hides the map container. onExpandClick collapses every other item,
 * toggles the clicked one, records it in selectedPosition and refreshes the list.
 * onViewAttachedToWindow then hosts a CardMapFragment for that position, and clearBackStack runs
 * before each map is added and when a card collapses.
 */
package app.cards

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import config.AppConfig
import app.common.ConstraintSetBuilder
import app.list.BaseListAdapter
import app.map.CardMapFragment
import util.DimenUtils
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayObjectAdasDmsDetailsItemBinding
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.main.livecamera.VideoPlayerActivity
import welratec.trakzee.models.AdasDmsObjectDetailItem
import androidx.appcompat.app.AppCompatActivity

class AdasDmsDetailAdapter(mContext: AppCompatActivity) :
    BaseListAdapter<AdasDmsObjectDetailItem, LayObjectAdasDmsDetailsItemBinding>(
        LayObjectAdasDmsDetailsItemBinding::inflate
    ) {

    /**
     * Kept as an activity because its supportFragmentManager hosts the card maps and it is the
     * context that starts the video player.
     */
    private val context: AppCompatActivity = mContext

    /**
     * Constraints are rebuilt on every bind from isExpand, so a recycled view never keeps the
     * previous item's expanded or collapsed layout.
     */
    override fun bindItem(
        binding: LayObjectAdasDmsDetailsItemBinding,
        item: AdasDmsObjectDetailItem,
        position: Int
    ) {
        val constraintSet = ConstraintSetBuilder()

        binding.tvDriver.text = item.driver
        binding.tvEventTime.text = item.eventTime
        binding.tvEventName.text = item.eventName
        binding.tvLocation.text = item.location
        binding.tvEventType.text = item.eventType


        // The URL travels in the view tag, and the click handlers read it back from there instead
        // of capturing the item.
        binding.ivVideoLink.tag=item.videoUrl
        binding.ivVideoLink.setOnClickListener { onLocationClick(it) }

        binding.ivPlayVideo.tag=item.videoUrl
        binding.ivPlayVideo.setOnClickListener { onVideoClick(it) }

        if (!item.isExpand) {
            binding.ivExpand.visibility = View.VISIBLE
            binding.mapContainer.visibility = View.GONE

            binding.ivExpand.setBackgroundResource(R.drawable.ic_map_bg)

            // Cloning starts from the card's current constraints, so only the links changed below
            // differ from the layout.
            constraintSet.clone(binding.constraintCard)

            // A 10 dp gap is converted to pixels because ConstraintSet margins are in pixels.
            constraintSet.margin = DimenUtils.dpToPx(10).toInt()

            // Connect with the configured margin when one is set, otherwise without a margin
            constraintSet.margin?.let {
                constraintSet.connect(
                    binding.ivExpand.id, ConstraintSet.TOP,
                    binding.ivPlayVideo.id, ConstraintSet.BOTTOM, it
                )
            } ?: constraintSet.connect(
                binding.ivExpand.id, ConstraintSet.TOP,
                binding.ivPlayVideo.id, ConstraintSet.BOTTOM
            )
            // The reverse link from the play icon's bottom to the expand icon's top pairs the two
            // views in both directions.
            constraintSet.margin?.let {
                constraintSet.connect(
                    binding.ivPlayVideo.id, ConstraintSet.BOTTOM,
                    binding.ivExpand.id, ConstraintSet.TOP, it
                )
            } ?: constraintSet.connect(
                binding.ivPlayVideo.id, ConstraintSet.BOTTOM,
                binding.ivExpand.id, ConstraintSet.TOP
            )

        } else {
            // Expanded: the map container becomes visible and the expand icon gets the other
            // background drawable and is re-anchored onto the map.
            binding.ivExpand.visibility = View.VISIBLE
            binding.mapContainer.visibility = View.VISIBLE
            // Asks for a new layout pass, since the container has just switched from GONE to
            // VISIBLE.
            binding.mapContainer.requestLayout()
            binding.ivExpand.setBackgroundResource(R.drawable.ic_map_transprent)


            constraintSet.clone(binding.constraintCard)

            // No margin is assigned on this builder, so which connect overload runs depends on the
            // builder's own default margin.
            constraintSet.margin?.let {
                constraintSet.connect(
                    binding.ivPlayVideo.id, ConstraintSet.BOTTOM,
                    binding.mapContainer.id, ConstraintSet.TOP, it
                )
            }
                ?: constraintSet.connect(binding.ivPlayVideo.id, ConstraintSet.BOTTOM, binding.mapContainer.id, ConstraintSet.TOP)

            constraintSet.margin?.let {
                constraintSet.connect(
                    binding.ivExpand.id, ConstraintSet.BOTTOM,
                    binding.mapContainer.id, ConstraintSet.BOTTOM, it
                )
            }
                ?: constraintSet.connect(binding.ivExpand.id, ConstraintSet.BOTTOM, binding.mapContainer.id, ConstraintSet.BOTTOM)
            // Dropping the top link left from the collapsed layout leaves the icon held only by
            // its bottom, aligned with the map's bottom.
            constraintSet.clear(binding.ivExpand.id, ConstraintSide.TOP)
        }
        // Nothing on screen changes until the set is applied here.
        constraintSet.applyTo(binding.constraintCard)

        // Rewritten on each bind, so onExpandClick reads the view's current adapter position.
        binding.ivExpand.tag = position
        binding.ivExpand.setOnClickListener { onExpandClick(it) }
    }


    /**
     * An empty tag is ignored; any other string is passed to AppConfig.Flags.openAttachment.
     */
    private fun onLocationClick(v: View) {
        if((v.tag as String).isNotEmpty()){
            AppConfig.Flags.openAttachment(context, v.tag as String)
        }
    }

    /**
     * Only a non-empty tag that passes URLUtil.isValidUrl starts the player, with the URL under
     * the extra key "videoUrl"; otherwise the click does nothing.
     */
    private fun onVideoClick(v: View) {
        if ((v.tag as String).isNotEmpty() && URLUtil.isValidUrl(v.tag as String)) {
            val i = Intent(context, VideoPlayerActivity::class.java)
            i.putExtra("videoUrl", v.tag as String)
            context.startActivity(i)
        }
    }

    /**
     * Example: with item 2 collapsed, a click on 2 sets every other item to false, sets 2 to true
     * and keeps selectedPosition at 2; a second click finds 2 expanded, pops the back stack,
     * resets selectedPosition to -1 and collapses it.
     */
    private fun onExpandClick(v: View) {
        val clickedPosition = v.tag as Int
        selectedPosition = clickedPosition
        var p = 0
        for (item in getItems()) {
            if (clickedPosition != p) {
                item.isExpand = false
            }
            p++
        }
        if (!getItem(clickedPosition).isExpand) {
            getItem(clickedPosition).isExpand = true
        } else {
            clearBackStack()
            selectedPosition = -1
            getItem(clickedPosition).isExpand = false
        }
        // Rebinds every row so both the newly collapsed and the newly expanded cards redraw.
        notifyDataSetChanged()
    }


    /**
     * -1 means no card is selected; otherwise it is the position whose attached view receives the
     * map.
     */
    private var selectedPosition = -1

    // Hosts the map fragment inside the expanded card
    override fun onViewAttachedToWindow(holder: BaseListAdapter.BaseViewHolder<LayObjectAdasDmsDetailsItemBinding>) {
        super.onViewAttachedToWindow(holder)
        if (selectedPosition == holder.layoutPosition) {
            val binding = holder.binding
            // Clears any frame left by an earlier map in this recycled view.
            binding.mapContainer.removeAllViews()
            val container = FrameLayout(context)
            // The frame's id is derived from the position, so position 3 gives id 4, and the
            // fragment is later added into the view found through getChildAt(0).
            container.id = holder.layoutPosition + 1
            binding.mapContainer.addView(container, 0)
            // Pops any map added earlier before adding a new one.
            clearBackStack()
            var fragment: Fragment = CardMapFragment<AdasDmsObjectDetailItem>()
            val bundle = Bundle()
            val ai = getItem(holder.layoutPosition)
            // The map fragment receives the bound item serialized under the key "Item".
            bundle.putSerializable("Item", ai)
            fragment.arguments = bundle
            val fm: FragmentManager = context.supportFragmentManager
            val ft: FragmentTransaction = fm.beginTransaction()
            // Putting the add on the back stack lets clearBackStack remove this map later by
            // popping.
            ft.addToBackStack(null)
            ft.add(
                binding.mapContainer.getChildAt(0).id,
                fragment, "CardMapFragment"
            ).commit()
        }
    }

    /**
     * Pops from the first back stack entry upward inclusive, which empties the activity's fragment
     * back stack; when there are no entries nothing happens.
     */
    private fun clearBackStack() {
        val manager: FragmentManager = context.supportFragmentManager
        if (manager.backStackEntryCount > 0) {
            val first = manager.getBackStackEntryAt(0)
            manager.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

}
