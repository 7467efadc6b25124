/*
 * Feeds an ExpandableListView with a two-level topic list in which each group is a TopicInfo
 * holding a possibly null TopicNode, and its children are the list stored under that node in
 * listDataChild. The list sizes itself with getGroupCount and getChildrenCount, then binds
 * recycled or newly inflated rows through getGroupView and getChildView. A group with no topic is
 * drawn as a blank row of fixed height. A group with a topic shows a title, an expand arrow and,
 * for level-2 topics, an icon from topicIcons, which every instance shares and the first
 * construction fills.
 */
package app.phrase.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.model.TopicNode
import app.logging.AppUtils
import com.syladex.dorbeno.dual.eng_ger.R

/**
 * Both collections are kept by reference and read on every callback, with no copy or cached count.
 * Every non-null topic in listDataHeader must be a key of listDataChild, because the lookups use
 * !! and throw otherwise.
 */
class TopicListItemAdapter(
    var context: Context,
    var listDataHeader: List<TopicInfo>,
    var listDataChild: HashMap<TopicNode, List<TopicNode>>
) : BaseExpandableListAdapter() {


    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Throws if the group's topic is null or missing from listDataChild. For a null topic,
        // getChildrenCount reports 0 children.
        return listDataChild[listDataHeader[groupPosition].topic!!]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids restart at 0 in every group, so they are unique only within one group.
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        view: View?,
        parent: ViewGroup
    ): View {
        val childText = getChild(groupPosition, childPosition) as TopicNode
        var convertView = view
        // A recycled row is reused as it is, and only its text is rewritten below.
        if (convertView == null) {
            val infalInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent, unlike group rows, which pass the list as parent with
            // attachToRoot false.
            convertView = infalInflater.inflate(R.layout.list_subtopic, null)
        }
        val txtListChild = convertView!!.findViewById<TextView>(R.id.textview_header)
        txtListChild.text = childText.description
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Example: a null topic skips the let and leaves sub null, giving 0. A topic mapped to 4
        // children gives 4, and a topic absent from the map throws at the !!.
        val sub = listDataHeader[groupPosition].topic?.let { listDataChild[it]!!.size };
        var s = 0;
        if (sub !=null){s=sub}
        return s
    }

    override fun getGroup(groupPosition: Int): Any {
        return listDataHeader[groupPosition]
    }

    override fun getGroupCount(): Int {
        return listDataHeader.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        view: View?,
        parent: ViewGroup
    ): View {
        // A null topic falls back to AppUtils.emptyString, but the title is only written in the
        // non-null branch.
        val headerTitle =
            (getGroup(groupPosition) as TopicInfo).topic?.description
                ?: AppUtils.emptyString
        var convertView = view

        if (convertView == null) {
            val infalInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.list_topic, parent, false)
        }
        val txtListHeader = convertView!!.findViewById<TextView>(R.id.textview_header)
        val imageView_arrow = convertView.findViewById<ImageView>(R.id.imageview_arrow)
        val imageView_picture = convertView.findViewById<ImageView>(R.id.imageview_picture)
        val constraintLayout_main = convertView.findViewById<RelativeLayout>(R.id.constraintlayout_main)
        val constraintLayout_sub_main =
            convertView.findViewById<ConstraintLayout>(R.id.constraintlayout_sub_main)
        // In this branch the text, arrow and icon are left alone, so a recycled row keeps the
        // previous group's values beneath the INVISIBLE content.
        if ((getGroup(groupPosition) as TopicInfo).topic ==null){
            // no topic: hide the content and give the row a fixed height
            constraintLayout_sub_main.visibility=View.INVISIBLE
            // The row is inflated with the list as its parent, so its layout params exist on the
            // first bind too.
            if (constraintLayout_main.getLayoutParams() != null) {
                val relativeLayoutParams: ViewGroup.LayoutParams  = constraintLayout_main.getLayoutParams()
                relativeLayoutParams.height =AppUtils.dpToPx(50)
                relativeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The changed params are written back so the fixed height replaces whatever the
                // row had before.
                constraintLayout_main.setLayoutParams(relativeLayoutParams)

            }


        }else{
            // Visibility and height are reset because a recycled row may come from a no-topic
            // group that left the content INVISIBLE and the height fixed at 50.
            constraintLayout_sub_main.visibility=View.VISIBLE
            if (constraintLayout_main.getLayoutParams() != null) {
                val relativeLayoutParams: ViewGroup.LayoutParams  = constraintLayout_main.getLayoutParams()
                relativeLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                relativeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                constraintLayout_main.setLayoutParams(relativeLayoutParams)
            }

            // Only level-2 topics get an icon, keyed by identifier.major. A major of -1 shows icon
            // 0 and forces the group collapsed on every bind, so it can never stay open. Other
            // majors are looked up directly; a major outside 0..15 gets null from the map, which
            // clears the image, as does any other level.
            if (((getGroup(groupPosition) as TopicInfo).topic)!!.identifier.level == 2) {
                if ((((getGroup(groupPosition) as TopicInfo).topic)!!.identifier.major == -1)) {
                    imageView_picture.setImageBitmap(topicIcons.get(0))
                    (parent as ExpandableListView).collapseGroup(groupPosition)
                } else {
                    // For major 3 this shows the bitmap decoded from topic_3.
                    imageView_picture.setImageBitmap(
                        topicIcons.get(
                            ((getGroup(groupPosition) as TopicInfo).topic)!!.identifier.major
                        )
                    )
                }

            } else {
                imageView_picture.setImageBitmap(null)
            }
            // Arrow and text style are set on both paths, so a recycled row never keeps the other
            // state's look.
            if (!isExpanded)
            {
                txtListHeader.setTextAppearance(R.style.styleTextHeaderCollapsed)
                imageView_arrow.setImageResource(R.drawable.ic_arrow_down)
            } else {
                imageView_arrow.setImageResource(R.drawable.ic_arrow_up)
                txtListHeader.setTextAppearance(R.style.styleTextHeaderExtended)
            }
            txtListHeader.text = headerTitle
        }
        return convertView
    }


    override fun hasStableIds(): Boolean {
        // The ids from getGroupId and getChildId are plain positions, which shift whenever the
        // lists change.
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // Every child row is selectable, so the list can report clicks on any child.
        return true
    }

    data class TopicInfo(@JvmField val topic: TopicNode?, val empty: Boolean=false)

    companion object{
        /**
         * Lives for the whole process and is shared by every adapter instance. Keys 0 to 15 are
         * filled by init, and a lookup of any other key returns null.
         */
        val topicIcons:MutableMap<Int, Bitmap> =LinkedHashMap<Int, Bitmap>()
    }

    init {
        // The isEmpty check means the decoding happens once, using the resources of whichever
        // context builds the first adapter, and later adapters reuse those bitmaps.
        if (topicIcons.isEmpty()){
            topicIcons.put(0, BitmapFactory.decodeResource(context.resources, R.drawable.topic_0))
            topicIcons.put(1, BitmapFactory.decodeResource(context.resources, R.drawable.topic_1))
            topicIcons.put(2, BitmapFactory.decodeResource(context.resources, R.drawable.topic_2))
            topicIcons.put(3, BitmapFactory.decodeResource(context.resources, R.drawable.topic_3))
            topicIcons.put(4, BitmapFactory.decodeResource(context.resources, R.drawable.topic_4))
            topicIcons.put(5, BitmapFactory.decodeResource(context.resources, R.drawable.topic_5))
            topicIcons.put(6, BitmapFactory.decodeResource(context.resources, R.drawable.topic_6))
            topicIcons.put(7, BitmapFactory.decodeResource(context.resources, R.drawable.topic_7))
            topicIcons.put(8, BitmapFactory.decodeResource(context.resources, R.drawable.topic_8))
            topicIcons.put(9, BitmapFactory.decodeResource(context.resources, R.drawable.topic_9))
            topicIcons.put(10, BitmapFactory.decodeResource(context.resources, R.drawable.topic_10))
            topicIcons.put(11, BitmapFactory.decodeResource(context.resources, R.drawable.topic_11))
            topicIcons.put(12, BitmapFactory.decodeResource(context.resources, R.drawable.topic_12))
            topicIcons.put(13, BitmapFactory.decodeResource(context.resources, R.drawable.topic_13))
            topicIcons.put(14, BitmapFactory.decodeResource(context.resources, R.drawable.topic_14))
            topicIcons.put(15, BitmapFactory.decodeResource(context.resources, R.drawable.topic_15))

        }
    }

}
