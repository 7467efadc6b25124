/*
 * Shows profile entries as rows of a name plus one selectable label. Each Info's readonly flag
 * picks which of two label views is used, the normal one or the disabled one, and the chosen label
 * is hidden when selectableName is empty. Tapping a shown label reports the row position to the
 * optional ItemClickListener.
 */
package app.phrase.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.logging.AppUtils
import com.syladex.dorbeno.dual.eng_ger.R

class ProfileAdapter(
    val context: Context,
    val items: List<Info>,
    val listener: ItemClickListener?
) : BaseAdapter() {

    interface ItemClickListener {
        fun onItemClick(itemNumber: Int)
    }

    data class Info(
        var name: String?,
        var selectableName: String?,
        val readonly: Boolean,
        val action: () -> Any?
    )

    /**
     * Fetched once at construction, so context must be able to supply the inflater service by
     * then.
     */
    val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.list_item_profile, parent, false)

        val txtName = view.findViewById<TextView>(R.id.textview_name)!!
        val txtSelectableName = view.findViewById<TextView>(R.id.textview_selectable_name)!!
        val txtSelectableNameDisabled =
            view.findViewById<TextView>(R.id.textview_selectable_name_disabled)!!
        val info = items[position]
        txtName.text = info.name
        // readonly routes the text and click handler to the disabled view and hides the other
        // view, so at most one label view shows.
        val itemSelectable: TextView = if (items[position].readonly) {
            txtSelectableNameDisabled
        } else {
           txtSelectableName
        }
        txtSelectableName.visibility = if (items[position].readonly) {
            View.GONE
        } else {
            View.VISIBLE
        }
        txtSelectableNameDisabled.visibility = if (items[position].readonly) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (AppUtils.isNotNullOrEmpty(info.selectableName)) {
            itemSelectable.text = info.selectableName
            itemSelectable.visibility = View.VISIBLE
            // A new listener is set on each bind so that it captures this call's position; a
            // readonly label also gets one.
            itemSelectable.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Reports the row position, not the Info; the action lambda is never called
                    // here.
                    listener?.onItemClick(position)
                }
            })
        } else {
            itemSelectable.visibility = View.GONE
        }
        return view
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
