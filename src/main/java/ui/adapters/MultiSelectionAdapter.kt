/*
 * Shows SpinnerItems with a name, a checkbox and an optional image, and keeps the selection in
 * each item's isChecked flag. A row tap toggles that item. Tapping the id "0" entry copies its new
 * state to every item, while tapping any other item recomputes entries labelled "All" or with the
 * everyday string from allItemsChecked. applySelectedIds and applySelectedIdList restore checks
 * from a comma-separated id string. getSelectedIdsString, getSelectedIdList and
 * getSelectedTextList read the selection back in list order.
 */
package ui.adapters

import android.content.Context
import android.view.View
import app.binding.LayMultiselectionDialogItemBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import util.setOnClick
import welratec.trakzee.models.SpinnerItem
import java.util.Arrays

class MultiSelectionAdapter(private val mContext: Context) :
    BaseListAdapter<SpinnerItem, LayMultiselectionDialogItemBinding>(LayMultiselectionDialogItemBinding::inflate) {

    /**
     * Returns true when every item except id "0" is checked, so an empty list or one holding only
     * "0" also gives true.
     */
    private fun allItemsChecked(): Boolean {
        for (item in items) {
            if (item.spinnerId.equals("0", true)) continue
            if (!item.isChecked) return false
        }
        return true
    }

    /**
     * Without commaSepAlways, a checked "0" entry ends the scan, so when it comes first the result
     * is just "0". With commaSepAlways every checked id is joined, including "0", for example
     * "0,3,7".
     */
    fun getSelectedIdsString(commaSepAlways: Boolean): String {
        val savedItems = StringBuilder()
        if (!commaSepAlways) {
            for (spinnerItem in items) {
                // a checked "0" entry stands for all items
                if (spinnerItem.spinnerId.equals("0", true) && spinnerItem.isChecked) {
                    savedItems.append(spinnerItem.spinnerId)
                    break
                }
                if (spinnerItem.isChecked) {
                    savedItems.append(if (savedItems.isNotEmpty()) ",${spinnerItem.spinnerId}" else spinnerItem.spinnerId)
                }
            }
        } else {
            for (spinnerItem in items) {
                if (spinnerItem.isChecked) {
                    savedItems.append(if (savedItems.isNotEmpty()) ",${spinnerItem.spinnerId}" else spinnerItem.spinnerId)
                }
            }
        }
        return savedItems.toString()
    }

    fun getSelectedIdList(): ArrayList<String> {
        val idList = ArrayList<String>()
        for (spinnerItem in items) {
            if (spinnerItem.isChecked) {
                idList.add(spinnerItem.spinnerId)
            }
        }
        return idList
    }

    fun getSelectedTextList(): ArrayList<String> {
        val idList = ArrayList<String>()
        for (spinnerItem in items) {
            if (spinnerItem.isChecked) {
                idList.add(spinnerItem.spinnerText)
            }
        }
        return idList
    }

    override fun bindItem(
        binding: LayMultiselectionDialogItemBinding,
        item: SpinnerItem,
        position: Int
    ) {
        binding.tvName.text = item.spinnerText
        binding.checkBox.isChecked = item.isChecked
        // An imageId of 0 removes the image and its space, -1 keeps the space but hides it, and
        // any other value is used as a drawable resource.
        if (item.imageId == 0) {
            binding.ivImage.visibility = View.GONE
            binding.ivImage.setImageResource(0)
        } else if (item.imageId == -1) {
            binding.ivImage.visibility = View.INVISIBLE
        } else {
            binding.ivImage.visibility = View.VISIBLE
            binding.ivImage.setImageResource(item.imageId)
        }
        binding.root.setOnClick {
            binding.checkBox.isChecked = item.isChecked.not()
            item.isChecked = !item.isChecked
            for (i in items) {
                // The test is on the tapped item, not on i, so tapping the "0" entry sets every
                // row to its new checkbox state.
                if (item.spinnerId.equals("0", true)) {
                    i.isChecked = binding.checkBox.isChecked
                } else if (i.spinnerText.equals("All", true)
                    || i.spinnerText == mContext.getString(R.string.everyday)
                ) {
                    i.isChecked = allItemsChecked()
                }
                notifyDataSetChanged()
            }

        }
    }

    /**
     * A null string leaves the flags alone but still refreshes. The exact string "0" checks every
     * item. Otherwise only listed ids are checked: "3,7" checks 3 and 7 and unchecks the rest.
     */
    fun applySelectedIds(checkedIds: String?) {
        checkedIds?.let {
            // Empty trailing pieces are dropped, so "3,7," yields "3" and "7".
            val idList = listOf(*Regex(",").split(
                checkedIds,
                0
            ).dropLastWhile { it.isEmpty() }.toTypedArray())
            for (spinnerItem in items) {
                if (checkedIds.equals("0", true)) {
                    spinnerItem.isChecked = true
                } else {
                    spinnerItem.isChecked = idList.contains(spinnerItem.spinnerId)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Unlike applySelectedIds, a "0" anywhere in the list checks every item, so "3,0" selects all.
     */
    fun applySelectedIdList(checkedIds: String?) {
        checkedIds?.let {
            val idList = Arrays.asList(*Regex(",").split(
                checkedIds,
                0
            ).dropLastWhile { it.isEmpty() }.toTypedArray())
            for (spinnerItem in items) {
                if (idList.contains("0")) {
                    spinnerItem.isChecked = true
                } else {
                    spinnerItem.isChecked = idList.contains(spinnerItem.spinnerId)
                }
            }
        }
        notifyDataSetChanged()

    }

    /**
     * Replaces the list and refreshes; the new items keep the check flags they arrive with.
     */
    fun updateItems(list: ArrayList<SpinnerItem>, checkId: String) {
        this.setItems(list)

        notifyDataSetChanged()

    }
}
