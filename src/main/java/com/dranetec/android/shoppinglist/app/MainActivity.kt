/*
 * Lists and items share one RecyclerView, and the shoppingList field decides which the screen
 * shows: null means every list, otherwise that list's items. reload rebuilds the rows, both
 * empty-state layouts, the add button, the title and home-up from that field alone. Row clicks,
 * the row menu, the selection action mode and dialogs change stored data through ShoppingListDao
 * or ShoppingRepository, then call reload or replace a single row. While DatabaseMigrator reports
 * pending work, a progress layout shows and onResume skips reloading until the migration's
 * subscriber clears the flag and reloads. Back and home-up first close an open list before leaving
 * the activity.
 */
package com.dranetec.android.shoppinglist.app

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.support.v7.view.ActionMode
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.afollestad.materialdialogs.MaterialDialog
import com.dranetec.android.shoppinglist.R
import com.dranetec.android.shoppinglist.adapter.ShoppingListAdapter
import com.dranetec.android.shoppinglist.dao.ShoppingItemOrder
import com.dranetec.android.shoppinglist.dao.ShoppingItemOrder.Companion as ShoppingItemOrders
import com.dranetec.android.shoppinglist.dao.ShoppingListDao
import com.dranetec.android.shoppinglist.dao.ShoppingRepository
import com.dranetec.android.shoppinglist.dao.SortOrder
import com.dranetec.android.shoppinglist.dao.SortOrder.Companion as SortOrders
import com.dranetec.android.shoppinglist.databinding.MainActivityBinding
import com.dranetec.android.shoppinglist.entity.ShoppingEntity
import com.dranetec.android.shoppinglist.entity.ShoppingItem
import com.dranetec.android.shoppinglist.entity.ShoppingList
import com.dranetec.android.shoppinglist.support.SettingKey
import com.dranetec.android.shoppinglist.xml.DatabaseMigrator
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The lists, and the items of the list that is open. Both are rows of one RecyclerView.
 */
class MainActivity : BaseActivity() {
    /**
     * Lazy, so the layout becomes the content view on first access, which is binding.setActivity
     * in onCreate, after super.onCreate.
     */
    private val binding: MainActivityBinding by lazy { DataBindingUtil.setContentView<MainActivityBinding>(this, R.layout.activity_main) }
    /**
     * Starts with no rows; reload fills it through setItems.
     */
    private val adapter: ShoppingListAdapter by lazy { ShoppingListAdapter(this, ArrayList()) }

    /**
     * The list whose items are shown, or null while the lists are shown.
     */
    private var shoppingList: ShoppingList? = null
    /**
     * True from the start of the migration until its subscriber runs, so onResume does not reload
     * while the migration works on an io thread.
     */
    private var migrating = false
    /**
     * Non-null only while the selection mode is on; startSelection checks it so a second long
     * press starts no second mode.
     */
    private var actionMode: ActionMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.setActivity(this)
        binding.addButton.setImageDrawable(IconicsDrawable(this).icon(MaterialDesignIconic.Icon.gmi_plus).color(Color.WHITE).sizeDp(24))
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        // A list row opens in place, while an item row opens another activity; see open.
        adapter.onItemClick = { _, entity -> open(entity) }
        adapter.onPrefClick = { _, image, entity, position -> showPrefMenu(image, entity, position) }
        // A long press on any row, list or item, starts the selection mode.
        adapter.onItemLongClick = { _, _ -> startSelection() }
        // When the adapter reports an empty selection, finishing the mode runs
        // onDestroyActionMode, which clears the selection and reloads.
        adapter.onSelectionCleared = { actionMode?.finish() }

        val migrator = DatabaseMigrator(this)
        // Without pending migration the flag stays false and onResume, which runs after onCreate,
        // does the first reload.
        if (migrator.needsMigration()) {
            migrating = true
            binding.progressLayout.visibility = View.VISIBLE
            // The work runs on an io scheduler and the completion block on the main thread,
            // because it changes views.
            migrator.observeMigration()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        migrating = false
                        binding.progressLayout.visibility = View.GONE
                        reload()
                    }
        }
    }

    override fun onResume() {
        super.onResume()
        // During migration the subscriber in onCreate does the reload once the migration
        // completes.
        if (!migrating) {
            reload()
        }
    }

    /**
     * Returns null when the setting was never stored, and each fromCode then receives that null.
     */
    private fun setting(key: SettingKey): String? =
            PreferenceManager.getDefaultSharedPreferences(this).getString(key.key, null)

    private fun listOrder(): SortOrder? = SortOrders.fromCode(setting(SettingKey.ORDER_OF_SHOPPING_LISTS))

    private fun itemOrder(): ShoppingItemOrder? = ShoppingItemOrders.fromCode(setting(SettingKey.ORDER_OF_SHOPPING_ITEMS))

    /**
     * Example: with a list open that has no items, noItemLayout shows, noFormLayout hides, the add
     * button shows, the title is the list's name and home-up is on.
     */
    private fun reload() {
        // Copied to a local so every check below sees the same value and smart-casts.
        val list = shoppingList
        // Lists are read in the chosen list order; items of the open list in the chosen item
        // order.
        val entities: List<ShoppingEntity> =
                if (list == null) ShoppingListDao(this).findAll(listOrder())
                else ShoppingRepository(this).queryItems(list, itemOrder(), false)
        adapter.setItems(entities)
        adapter.notifyDataSetChanged()
        binding.noFormLayout.visibility = if (list == null && entities.isEmpty()) View.VISIBLE else View.GONE
        binding.noItemLayout.visibility = if (list != null && entities.isEmpty()) View.VISIBLE else View.GONE
        binding.addButton.visibility = if (list != null) View.VISIBLE else View.GONE
        title = list?.name ?: getString(R.string.app_name)
        // Home-up exists only while a list is open, which is why onOptionsItemSelected treats home
        // as closing the list.
        if (list == null) disableHomeUp() else enableHomeUp()
        // Rebuilds the options menu so onPrepareOptionsMenu shows the new-list action only on the
        // lists screen.
        invalidateOptionsMenu()
    }

    /**
     * Opening a list only swaps the field and reloads; an item starts ShoppingItemActivity, whose
     * result onActivityResult may turn into the edit screen.
     */
    private fun open(entity: ShoppingEntity) {
        if (entity is ShoppingList) {
            shoppingList = entity
            reload()
        } else if (entity is ShoppingItem) {
            startActivityForResult(ShoppingItemActivity.createIntent(this, entity), REQUEST_VIEW_ITEM)
        }
    }

    private fun closeList() {
        shoppingList = null
        reload()
    }

    fun addItem(view: View?) {
        // Does nothing while the lists are shown; reload also hides the add button then.
        val list = shoppingList ?: return
        // The cast selects the Parcelable overload of putExtra.
        startActivity(Intent(this, EditShoppingItemActivity::class.java).putExtra("shopping_list", list as Parcelable))
    }

    fun editNewShoppingList(view: View?) {
        showNameDialog(ShoppingList())
    }

    /**
     * Saves a new list, or renames one. The OK button stays disabled while the name is empty.
     */
    private fun showNameDialog(list: ShoppingList) {
        // An id of 0 gives the new-list title, any other id the rename title. The field starts
        // with the current name or empty, and the false argument keeps OK disabled for empty
        // input.
        setDialog(MaterialDialog.Builder(this)
                .title(if (list.id == 0) R.string.title_new_list else R.string.title_rename_list)
                .input(getString(R.string.hint_list_name), list.name ?: "", false) { _, input ->
                    list.name = input.toString()
                    // The same save call stores new and renamed lists, and reload then shows the
                    // name.
                    ShoppingListDao(this).save(list, false)
                    reload()
                }
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .show())
    }

    private fun confirmDelete(lists: List<ShoppingList>) {
        // Nothing is deleted unless the user confirms; then all given lists go in one call.
        showConfirm(R.string.msg_confirm_delete_list) { _, _ ->
            ShoppingListDao(this).deleteAll(lists)
            reload()
        }
    }

    private fun showPrefMenu(anchor: View, entity: ShoppingEntity, position: Int) {
        val popup = PopupMenu(this, anchor)
        // The same pref button opens different menus for lists and items.
        popup.inflate(if (entity is ShoppingList) R.menu.list_pref else R.menu.item_pref)
        popup.setOnMenuItemClickListener { item ->
            if (entity is ShoppingList) {
                // Any list menu item other than rename is handled as delete.
                if (item.itemId == R.id.action_rename) showNameDialog(entity) else confirmDelete(listOf(entity))
            } else if (entity is ShoppingItem) {
                val repository = ShoppingRepository(this)
                // Deleting changes the row count, so the whole screen reloads.
                if (item.itemId == R.id.action_delete) {
                    repository.deleteItem(entity)
                    reload()
                } else {
                    // Any other item menu entry sets the done state: true only for the done
                    // action, false otherwise.
                    repository.updateItem(entity, item.itemId == R.id.action_done)
                    // Only this row is replaced, with the item read again by id, so the rest of
                    // the list stays as it is.
                    adapter.replaceItem(position, repository.getItem(entity.id))
                }
            }
            // Every click counts as handled.
            true
        }
        popup.show()
    }

    private fun startSelection(): Boolean {
        if (actionMode == null) {
            adapter.enableSelectionMode()
            actionMode = startSupportActionMode(selectionCallback)
        }
        return true
    }

    private val selectionCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.selection, menu)
            // Moving applies to items alone, so the move action shows only while a list is open.
            menu.findItem(R.id.action_move).isVisible = shoppingList != null
            return true
        }

        // False: the menu built in onCreateActionMode never needs updating.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

        // The selection is split by type; lists are used while the lists screen shows, items while
        // a list is open, and the other group is ignored.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val selected = adapter.getSelectedItems()
            val lists = selected.filterIsInstance<ShoppingList>()
            val items = selected.filterIsInstance<ShoppingItem>()
            val list = shoppingList
            when (item.itemId) {
                R.id.action_done, R.id.action_not_done -> {
                    val done = item.itemId == R.id.action_done
                    // For lists, the done state goes to refreshItems on the lists; for items, to
                    // updateDoneStatuses on the items.
                    if (list == null) ShoppingListDao(this@MainActivity).refreshItems(lists, done)
                    else ShoppingRepository(this@MainActivity).updateDoneStatuses(items, done)
                }
                R.id.action_move -> showMoveDialog(items)
                // Lists need confirmation before deletion; items are deleted from the open list at
                // once.
                R.id.action_delete ->
                    if (list == null) confirmDelete(lists)
                    else ShoppingRepository(this@MainActivity).deleteItemsFromList(list, items)
            }
            // Every action ends the mode; onDestroyActionMode then clears the selection and
            // reloads, which also shows the result of done and item deletion.
            mode.finish()
            return true
        }

        // Runs both after an action and when the user leaves the mode, so both paths reset the
        // same state.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            adapter.clearSelection()
            reload()
        }
    }

    private fun showMoveDialog(items: List<ShoppingItem>) {
        // Every list except the open one is a target, in the lists screen's order; which indexes
        // this filtered list, so the names shown and targets must stay in the same order.
        val targets = ShoppingListDao(this).findAll(listOrder()).filter { it.id != shoppingList?.id }
        setDialog(MaterialDialog.Builder(this)
                .title(R.string.action_move)
                .items(targets.map { it.name })
                .itemsCallback { _, _, which, _ ->
                    ShoppingRepository(this).moveItemsToList(targets[which], items)
                    reload()
                }
                .show())
    }

    /**
     * Only an OK result that carries data, and only while a list is open, opens the editor.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val list = shoppingList
        // Edit walks on through the items after this one, in the order shown.
        if (requestCode == REQUEST_VIEW_ITEM && resultCode == Activity.RESULT_OK && data != null && list != null) {
            // Item ids in the order shown; items listed as A, B, C give their ids in that order.
            val ids = ArrayList(ShoppingRepository(this).queryItems(list, itemOrder(), false).map { it.id })
            startActivity(Intent(this, EditShoppingItemActivity::class.java)
                    .putExtra("shopping_list", list as Parcelable)
                    .putExtra("shopping_item", data.getParcelableExtra<ShoppingItem>("shopping_item") as Parcelable?)
                    .putIntegerArrayListExtra("EXTRA_SHOPPING_ITEM_IDS", ids))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        // Each change of the search text filters the adapter; submitting returns false and adds
        // nothing.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                adapter.filter.filter(newText)
                return true
            }
        })
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Creating a list makes sense only on the lists screen.
        menu.findItem(R.id.action_new_list).isVisible = shoppingList == null
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> closeList()
            R.id.action_new_list -> editNewShoppingList(null)
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed() {
        // With a list open, Back closes it; only on the lists screen does it leave the activity.
        if (shoppingList != null) closeList() else super.onBackPressed()
    }

    companion object {
        /**
         * Matches results coming back from ShoppingItemActivity in onActivityResult.
         */
        private const val REQUEST_VIEW_ITEM = 1
    }
}
