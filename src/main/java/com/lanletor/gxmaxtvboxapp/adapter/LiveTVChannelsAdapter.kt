/*
 * Shows the channels in filteredData, which updateList replaces. Each bind sets the name and the
 * programme text: programName first, then the EPGList entry for the channel's EPG id, else an
 * empty string. It then sets the heart. In Firebase mode the heart comes from
 * AppConst.liveFavouritesList, and a click only writes the channel's node under `favourites`. The
 * heart and favouritesChanged are not touched in that branch. In local mode a click toggles the
 * row in SQLite on the IO dispatcher, then updates the heart and calls favouritesChanged.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// The channels of the chosen live category, each with the programme on now and its favourite
// heart; picking a channel toggles the heart.
class LiveTVChannelsAdapter(
    val context: Context?,
    var filteredData: ArrayList<LiveStreamsDBModel>?,
    val liveStreamDBHandler: LiveStreamDBHandler?,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val favourites: DatabaseReference?,
    private val favouritesChanged: () -> Unit
) : RecyclerView.Adapter<LiveTVChannelsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_channel_name)
        val nowPlaying: TextView = itemView.findViewById(R.id.tv_now_playing)
        val heart: ImageView = itemView.findViewById(R.id.iv_favourite_heart)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_channel, parent, false))

    override fun getItemCount() = filteredData?.size ?: 0

    fun updateList(list: ArrayList<LiveStreamsDBModel>) {
        // Copied, so later changes to the caller's list do not reach the adapter.
        filteredData = ArrayList(list)
        // The whole list is redrawn.
        notifyDataSetChanged()
    }

    fun updateFavoriteHeart(found: String?, holder: ViewHolder) {
        // Only the exact string "available" shows the heart; null or anything else hides it.
        holder.heart.visibility = if (found == "available") View.VISIBLE else View.GONE
    }

    /**
     * Checked on every bind and click, so a mode change shows on the next one.
     */
    private fun firebaseMode() = Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = filteredData!![position]
        holder.name.text = channel.name
        // Example: a channel with no programName but an EPGList entry for its EPG id shows that
        // entry's title.
        holder.nowPlaying.text = channel.programName ?: AppConst.EPGList[channel.epgChannelId]?.title ?: ""
        if (firebaseMode()) {
            updateFavoriteHeart(if (AppConst.liveFavouritesList.any { it.streamId == channel.streamId }) "available" else null, holder)
        } else {
            // The stream id is passed inside a Ref, and the other Refs start empty.
            lifecycleScope.launch { updateFavourite(Ref.ObjectRef(), Ref.ObjectRef(), holder, Ref.ObjectRef<String>().apply { element = channel.streamId }, position) }
        }
        holder.itemView.setOnClickListener {
            // Read at click time, so the index is the item's current position and not the one it
            // was bound at.
            val index = holder.adapterPosition
            if (firebaseMode()) {
                val node = favourites?.child(channel.streamId)
                // Removes the node when the channel is in the list, otherwise sets it to the
                // current time; the early return skips the local path.
                if (AppConst.liveFavouritesList.any { it.streamId == channel.streamId }) node?.removeValue() else node?.setValue(System.currentTimeMillis())
                return@setOnClickListener
            }
            lifecycleScope.launch {
                val favourite = withContext(Dispatchers.IO) {
                    // A non-empty collection means the channel is a favourite; a null or
                    // non-collection result means it is not.
                    val found = (checkFavouriteForPopup(channel.streamId, index) as? Collection<*>).isNullOrEmpty().not()
                    if (found) {
                        liveStreamDBHandler?.deleteFavourite(channel.streamId, Common.getUserID(context!!))
                    } else {
                        liveStreamDBHandler?.addToFavourite(FavouriteDBModel().apply {
                            categoryID = channel.categoryId; streamID = channel.streamId; name = channel.name
                            num = channel.num; userID = Common.getUserID(context!!)
                        }, "live")
                    }
                    // Returns the new state: true after an add, false after a delete.
                    !found
                }
                // Back on the launching coroutine's dispatcher after the IO work, so the heart
                // changes only after the write.
                updateFavoriteHeart(if (favourite) "available" else null, holder)
                favouritesChanged()
            }
        }
    }
}
