/*
 * Base list adapter that keeps its rows in items and builds each row view around a holder object
 * created by reflection from a class name. getView reuses a recycled view's tag as its holder, or
 * inflates itemResId, creates a holder, lets it bind to the new view and stores it as the tag. It
 * then calls the subclass's bindView to fill that holder for the position. Failures are logged and
 * the view reached so far is returned.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.logging.LogHelper

abstract class HolderListAdapter<T, V>(
    var context: Context, listItemViewHolderClass: String, var itemResId: Int
) : BaseAdapter() where T : SelectableItem?, V : ItemHolder {
    /**
     * Resolved once at construction; Class.forName throws for an unknown name, and newInstance
     * below needs a no-argument constructor.
     */
    var holderClass : Class<*>? = Class.forName(listItemViewHolderClass)
    @JvmField val items = ArrayList<T>()

    override fun getView(position: Int, view: View?, parent: ViewGroup): View? {

        val v: View
        val holder: V
        if (view != null) {
            v = view
            holder = try{ v.tag as V
            }catch (e:Exception){
                LogHelper.logException("", e)
                return view
            }
        } else {
            // Если нет, то инициализируем ячейку
            v = try{ LayoutInflater.from(context).inflate(itemResId, parent, false)
            }catch (e:Exception){
                LogHelper.logException("", e)
                // view is null on this branch, so an inflation failure makes getView return null.
                return view
            }

            // Получаем холдер
            try{ holder = holderClass!!.newInstance() as V
                // Runs only for freshly inflated views, so per-view setup happens once;
                // per-position data is left to bindView below.
                holder.bindView(v, position)
                v.tag = holder
            }catch (e:Exception){
                LogHelper.logException("", e)
                return v
            }


            // Записываем холдер как тэг
        }

        try{ bindView(position, holder)
        }catch (e:Exception){
            LogHelper.logException("", e)
            return v
        }

        // Заполняем холдер из объекта items
        return v
    }

    abstract fun bindView(position: Int, holder: ItemHolder)

    override fun getItem(position: Int): T? {
        // Out-of-range positions, such as 3 in a three-item list, yield null instead of throwing.
        return if (position >= 0 && position < items.size) {
            items[position]
        } else {
            null
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they shift when items are inserted or removed.
        return position.toLong()
    }
}
