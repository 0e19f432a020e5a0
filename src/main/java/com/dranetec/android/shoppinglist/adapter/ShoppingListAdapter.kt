/*
 * Shows a mixed list of shopping lists and shopping items in a RecyclerView, followed by one
 * footer row, with tap, long-press, a per-row preference button, multi-selection and text
 * filtering. getItemViewType picks a type for each position, createBaseViewHolder inflates the
 * matching layout, and bindBaseViewHolder fills the row and installs its listeners. The items list
 * is what is shown, while filteredItems holds the full set that the inner filter narrows from and
 * writes back into items. Selection is a set of positions into items, which publishResults remaps
 * whenever the filter replaces the list.
 */
package com.dranetec.android.shoppinglist.adapter

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic
import com.dranetec.android.shoppinglist.R
import com.dranetec.android.shoppinglist.entity.ShoppingEntity
import com.dranetec.android.shoppinglist.entity.ShoppingItem
import com.dranetec.android.shoppinglist.entity.ShoppingList
import java.util.Locale

class ShoppingListAdapter(private val context: Context, items: MutableList<ShoppingEntity>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onItemClick: ((View, ShoppingEntity) -> Unit)? = null
    /**
     * Receives the enclosing row root, that row's pref_btn_image view, the entity and the holder's
     * adapter position; it is never called while selection mode is on.
     */
    var onPrefClick: ((View, View, ShoppingEntity, Int) -> Unit)? = null
    /**
     * The returned Boolean both decides whether the pressed row becomes selected and is handed
     * back to Android as whether the long press was consumed.
     */
    var onItemLongClick: ((View, ShoppingEntity) -> Boolean)? = null
    /**
     * Fires only when a tap in selection mode removes the last selected position; clearSelection
     * does not call it.
     */
    var onSelectionCleared: (() -> Unit)? = null
    /**
     * Set by enableSelectionMode and reset by clearSelection; while true, row taps toggle
     * selection and preference taps are ignored.
     */
    private var selectionMode = false

    /**
     * The constructor's list object is kept as is, and replaceAllItems clears and refills this
     * same instance, so the caller's list changes too.
     */
    private val items: MutableList<ShoppingEntity> = items
    /**
     * Holds the unfiltered source that ShoppingListFilter reads, so each new query starts from the
     * full set rather than narrowing the last result.
     */
    private var filteredItems: List<ShoppingEntity> = ArrayList(items)
    /**
     * Indices into items, not entity references, so they must be remapped whenever items is
     * replaced, as publishResults does.
     */
    private val selectedPositions: HashSet<Int> = HashSet()

    /**
     * Carries its view type so binding can branch without asking the adapter again.
     */
    open class BaseViewHolder(view: View, val viewType: Int) : RecyclerView.ViewHolder(view)
    /**
     * Shared base for list and item rows, holding the clickable root and the preference button.
     */
    open class ItemViewHolder(view: View, viewType: Int) : BaseViewHolder(view, viewType) {
        val rootView: View = view.findViewById(R.id.root) as View
        val prefButton: View = view.findViewById(R.id.btn_item_pref) as View
    }

    class ShoppingListViewHolder(view: View, viewType: Int) : ItemViewHolder(view, viewType) {
        val nameView: TextView = view.findViewById(R.id.name) as TextView
        val shoppingItemsCountView: TextView = view.findViewById(R.id.number_of_shopping_items) as TextView
        val doneItemsCountView: TextView = view.findViewById(R.id.number_of_done_items) as TextView
        val updatedAtView: TextView = view.findViewById(R.id.updated_at) as TextView
    }

    class ShoppingItemViewHolder(view: View, viewType: Int) : ItemViewHolder(view, viewType) {
        val nameView: TextView = view.findViewById(R.id.name) as TextView
        val amountView: TextView = view.findViewById(R.id.amount) as TextView
        val memoView: TextView = view.findViewById(R.id.memo) as TextView
        val doneView: IconicsImageView = view.findViewById(R.id.done) as IconicsImageView
    }

    /**
     * Callers start a query through filter.filter(text), which ends in publishResults replacing
     * the displayed items.
     */
    val filter = ShoppingListFilter()

    companion object {
        // The footer uses type 0, and getItemViewType returns it for every position at or beyond
        // items.size.
        private val footerType: Int = 0
        private var shoppingListType: Int = 1
        private var shoppingItemType: Int = 2
        private var shoppingListLayout = R.layout.item_wordbook
        private var shoppingItemLayout = R.layout.item_word
        private var footerLayout = R.layout.listview_footer_wordbook
    }

    /**
     * Passing a null theme resolves the color without theme attributes.
     */
    private fun getCompatColor(context: Context, id: Int): Int {
        return ResourcesCompat.getColor(context.resources, id, null)
    }

    /**
     * Adds the position if absent and removes it if present, keeping the view's selected state in
     * step with the set.
     */
    private fun toggleSelection(view: View, position: Int) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
            view.isSelected = false
            if (selectedPositions.size == 0) {
                onSelectionCleared?.invoke()
            }
        } else {
            selectedPositions.add(position)
            view.isSelected = true
        }
    }

    /**
     * Unlike toggleSelection, this never fires onSelectionCleared, even if the set becomes empty.
     */
    private fun setSelection(view: View, position: Int, set: Boolean) {
        if (set) {
            selectedPositions.add(position)
        } else {
            selectedPositions.remove(position)
        }
        view.isSelected = set
    }

    /**
     * Any view type other than the list and item types inflates the footer layout.
     */
    open fun createBaseViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == shoppingListType) {
            val v = LayoutInflater.from(parent.context).inflate(shoppingListLayout, parent, false)
            return ShoppingListViewHolder(v, viewType)
        } else if (viewType == shoppingItemType) {
            val v = LayoutInflater.from(parent.context).inflate(shoppingItemLayout, parent, false)
            return ShoppingItemViewHolder(v, viewType)
        } else {
            val v =
                LayoutInflater.from(parent.context).inflate(footerLayout, parent, false)
            return BaseViewHolder(v, viewType)
        }
    }

    /**
     * Writes only into items, so the next filter, which reads filteredItems, still sees the old
     * entity.
     */
    open fun replaceItem(position: Int, entity: ShoppingEntity) {
        items[position] = entity
        notifyItemChanged(position)
    }

    open fun bindBaseViewHolder(vh: BaseViewHolder, position: Int) {
        val viewType = vh.viewType
        if (viewType == footerType) {
            // just return if this is not a list or an item
            return
        }
        // Only list and item rows reach here, and both holders extend ItemViewHolder, so the cast
        // holds.
        val holder = vh as ItemViewHolder
        if (viewType == shoppingListType) {
            val shoppingList = items[position] as ShoppingList
            val listHolder = holder as ShoppingListViewHolder
            listHolder.nameView.text = shoppingList.name
            listHolder.nameView.setCompoundDrawables(
                IconicsDrawable(context)
                    .icon(MaterialDesignIconic.Icon.gmi_shopping_basket)
                    .color(context.resources.getColor(R.color.text_list_updated_at))
                    .sizeDp(16), null, null, null
            )
            // The padding is given in pixels, not dp.
            listHolder.nameView.compoundDrawablePadding = 20

            // shopping items count
            // Formats with Locale.US whatever the device locale, so 1234 shows as "1,234".
            listHolder.shoppingItemsCountView.text =
                String.format(Locale.US, "%,d", shoppingList.numOfItems)

            // done items count
            val totalDoneCount = shoppingList.numOfDoneItems
            // Example: numOfDoneItems of 1500 shows as "1,500".
            listHolder.doneItemsCountView.text =
                String.format(Locale.US, "%,d", totalDoneCount)
        } else if (viewType == shoppingItemType) {
            val shoppingItem = items[position] as ShoppingItem
            val itemHolder = holder as ShoppingItemViewHolder
            itemHolder.nameView.text = shoppingItem.name
            itemHolder.nameView.setCompoundDrawables(null, null, null, null)

            // Example: an amount of "3" shows as "x3"; a null or empty amount shows a single
            // space.
            itemHolder.amountView.text = if (TextUtils.isEmpty(shoppingItem.amount)) " " else "x" + shoppingItem.amount
            itemHolder.memoView.text = shoppingItem.memo ?: ""
            itemHolder.doneView.icon.color(
                getCompatColor(
                    context,
                    if (shoppingItem.isDone) R.color.memorized else R.color.unchecked
                )
            )
            itemHolder.memoView.visibility = View.VISIBLE
            // Both are set visible on every bind because a recycled holder keeps whatever
            // visibility it last had.
            itemHolder.doneView.visibility = View.VISIBLE
        } else {
            return
        }
        // This listener uses holder.adapterPosition at click time, while the root listeners below
        // use the position captured at bind time.
        holder.prefButton.setOnClickListener { view ->
            if (selectionMode) {
                return@setOnClickListener
            }
            if (onPrefClick != null) {
                // walk up to the enclosing item root view
                var parent: View? = view.parent as View
                // Climbs from the button's parent until it finds a view with id root or runs out
                // of parents.
                while (parent != null && parent.id != R.id.root) {
                    parent = parent.parent as View
                }
                if (parent != null) {
                    val imageView: View = parent.findViewById(R.id.pref_btn_image)
                    onPrefClick?.invoke(parent, imageView, items[holder.adapterPosition], holder.adapterPosition)
                }
            }
        }
        holder.rootView.setOnClickListener { view ->
            if (selectionMode) {
                // Toggling happens only in selection mode; outside it a tap goes to onItemClick.
                toggleSelection(view, position)
            } else if (onItemClick != null) {
                onItemClick?.invoke(view, items[position])
            }
        }
        holder.rootView.setOnLongClickListener { view ->
            if (onItemLongClick != null) {
                val result = onItemLongClick?.invoke(view, items[position])!!
                if (result == true) {
                    // A consumed long press marks this row selected but does not turn on selection
                    // mode; enableSelectionMode has to be called for later taps to toggle.
                    setSelection(view, position, true)
                }
                return@setOnLongClickListener result
            }
            false
        }
        // Restores the highlight on rebind, since recycled views carry the selected state of the
        // row they last showed.
        holder.rootView.isSelected = selectedPositions.contains(position)
    }

    open fun setItems(items: List<ShoppingEntity>) {
        replaceAllItems(items)
        // filteredItems now refers to the caller's list itself, while items receives a copy of its
        // contents.
        filteredItems = items
    }

    internal fun replaceAllItems(list: List<ShoppingEntity>) {
        this.items.clear()
        this.items.addAll(list)
    }

    open fun getSelectedItems(): List<ShoppingEntity> {
        val list: ArrayList<ShoppingEntity> = ArrayList()
        // The order follows HashSet iteration, not on-screen order.
        selectedPositions.forEach { integer -> list.add(items[integer]) }
        return list
    }

    open fun enableSelectionMode() {
        selectionMode = true
    }

    open fun clearSelection() {
        selectedPositions.clear()
        selectionMode = false
        // Rebinds every row so that no view keeps its selected highlight.
        notifyDataSetChanged()
    }

    /**
     * Example: three entities give a count of 4, and position 3 is the footer.
     */
    override fun getItemCount(): Int {
        // add footer
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (items.size <= position) {
            footerType
        } else if (items[position] is ShoppingList) {
            shoppingListType
        } else {
            shoppingItemType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindBaseViewHolder(holder as BaseViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBaseViewHolder(group, viewType)
    }

    inner class ShoppingListFilter : Filter() {
        override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
            // Android runs performFiltering on a worker thread, so it works on a copy of
            // filteredItems rather than reading the live list.
            val oldList = ArrayList(filteredItems)
            val newFilteredItems = ArrayList<ShoppingEntity>(oldList.size)

            val results = Filter.FilterResults()
            // A null or empty query keeps every entity.
            if (charSequence == null || charSequence.isEmpty()) {
                newFilteredItems.addAll(oldList)
            } else {
                val filterPattern = charSequence.toString().toLowerCase()
                for (entity in oldList) {
                    // A case-insensitive substring match on the name: with the query "mil", the
                    // name "Milk" lowercases to "milk", which contains it. A null name or any
                    // other entity type does not match.
                    val match = when (entity) {
                        is ShoppingList -> entity.name?.toLowerCase()?.contains(filterPattern)
                        is ShoppingItem -> entity.name?.toLowerCase()?.contains(filterPattern)
                        else -> false
                    } ?: false
                    if (match) {
                        newFilteredItems.add(entity)
                    }
                }
            }
            results.values = newFilteredItems
            results.count = newFilteredItems.size
            return results
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults) {
            // Runs on the main thread. Selected entities that the filter keeps stay selected at
            // their new indices.
            val selected = getSelectedItems()
            @Suppress("UNCHECKED_CAST")
            replaceAllItems(filterResults.values as MutableList<ShoppingEntity>)
            selectedPositions.clear()
            // indexOf returns the first equal entry, and -1 for an entity the filter dropped, so
            // dropped entities leave the selection.
            selected.forEach { entity -> items.indexOf(entity).takeIf { it >= 0 }?.let { selectedPositions.add(it) } }
            notifyDataSetChanged()
        }
    }
}
