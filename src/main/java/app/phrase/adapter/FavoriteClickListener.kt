/*
 * Flips a phrase row's favorite star on click by swapping its icon and tag, then tells the
 * adapter's listener whether that row was added or removed.
 */
package app.phrase.adapter

import android.view.View
import android.widget.ImageView

class FavoriteClickListener(
    val adapter: PhraseExpandableAdapter,
    val favoriteView: ImageView,
    val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // getGroupView stores a Boolean in this tag before it attaches the listener.
        val favorite = (favoriteView.tag as Boolean)
        val icon = view as ImageView
        icon.setImageResource(adapter.favoriteIcons[!favorite]!!)
        view.setTag(java.lang.Boolean.valueOf(!favorite))

        if (adapter.listener != null) {
            if (favorite) {
                adapter.listener!!.onFavoriteRemoved(position)
            } else if (!favorite) {
                adapter.listener!!.onFavoriteAdded(position)
            }
        }
    }
}
