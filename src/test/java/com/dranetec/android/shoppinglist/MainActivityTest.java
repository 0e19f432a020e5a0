/*
 * Each test seeds the database through AppTestSupport or the dao classes, starts MainActivity with
 * startMain, acts on the screen and checks both the rows shown and what is stored. Several tests
 * call startMain again to read rows from a fresh activity, which proves the change was stored and
 * not only displayed.
 */
package com.dranetec.android.shoppinglist;

import android.preference.PreferenceManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.dranetec.android.shoppinglist.app.MainActivity;
import com.dranetec.android.shoppinglist.dao.ShoppingListDao;
import com.dranetec.android.shoppinglist.dao.ShoppingRepository;
import com.dranetec.android.shoppinglist.entity.ShoppingList;
import com.dranetec.android.shoppinglist.support.DatabaseHelper;
import com.dranetec.android.shoppinglist.support.SettingKey;
import com.dranetec.android.shoppinglist.xml.DatabaseMigrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

import static com.dranetec.android.shoppinglist.AppTestSupport.*;
import static org.junit.Assert.*;

/** The lists screen: start, create, rename, delete, order. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startMigratesAndRefreshesTheCountsOfTheListsThere() throws Exception {
        ShoppingList groceries = list("Groceries");
        list("Hardware");
        item(groceries, "Milk", "1", "");
        item(groceries, "Eggs", "6", "");
        // One of the two items is done, so the rebuilt counts should be 2 items and 1 done.
        new ShoppingRepository(context()).updateItem(items("Groceries").get(0), true);
        // Counts as an older version left them
        new DatabaseHelper(context()).getWritableDatabase().execSQL("UPDATE shopping_lists SET num_of_items = 0, num_of_done_items = 0");
        // Zeroed counts make the migrator report work, so the start below has to migrate and
        // rebuild them.
        assertTrue(new DatabaseMigrator(context()).needsMigration());

        MainActivity main = startMain();

        // After startMain returns the migration is finished and reports nothing left to do.
        assertFalse(new DatabaseMigrator(context()).needsMigration());
        assertEquals("2", rowText(main, "Groceries", R.id.number_of_shopping_items));
        assertEquals("1", rowText(main, "Groceries", R.id.number_of_done_items));
        assertEquals("0", rowText(main, "Hardware", R.id.number_of_shopping_items));
    }

    @Test
    public void createsAListByNameFromTheEmptyScreenAndTheMenu() throws Exception {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.noform).getVisibility());

        click(main, "Create a list");
        // OK starts disabled because the name field is empty.
        assertFalse(dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        enter("Groceries");
        // The second list is created through the options menu rather than the empty screen.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_new_list);
        idle();
        enter("Hardware");

        assertEquals(View.GONE, main.findViewById(R.id.noform).getVisibility());
        // Sorted, since only which names were stored matters here, not the list order.
        assertEquals(Arrays.asList("Groceries", "Hardware"), names(startMain()).stream().sorted().toList());
    }

    @Test
    public void renamesAList() throws Exception {
        int id = list("Groceries").getId();
        MainActivity main = startMain();

        rowMenu(main, "Groceries", R.id.action_rename);
        // The rename dialog starts with the current name in its field.
        assertEquals("Groceries", dialog().getInputEditText().getText().toString());
        enter("Food");

        assertEquals(Collections.singletonList("Food"), names(main));
        // The same id proves the row was renamed, not replaced by a new one.
        assertEquals(id, stored("Food").getId());
    }

    @Test
    public void deletesAListWithItsItemsAfterConfirming() throws Exception {
        ShoppingList groceries = list("Groceries");
        item(groceries, "Milk", "1", "");
        list("Hardware");
        MainActivity main = startMain();

        rowMenu(main, "Groceries", R.id.action_delete);
        // Cancelling deletes nothing, so both rows remain.
        press(DialogAction.NEGATIVE);
        assertEquals(2, names(main).size());
        rowMenu(main, "Groceries", R.id.action_delete);
        press(DialogAction.POSITIVE);

        assertEquals(Collections.singletonList("Hardware"), names(startMain()));
        // The list's items are deleted along with it.
        assertTrue(new ShoppingRepository(context()).getItemsByListId(groceries.getId(), null).isEmpty());
    }

    @Test
    public void showsTheListsInTheOrderOfTheSetting() throws Exception {
        // With no order setting the rows come as Apples, Bread, Cheese; the name_desc code then
        // reverses them.
        saved("Bread", "2024-01-02 10:00:00");
        saved("Apples", "2024-01-03 10:00:00");
        saved("Cheese", "2024-01-01 10:00:00");
        assertEquals(Arrays.asList("Apples", "Bread", "Cheese"), names(startMain()));

        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(SettingKey.ORDER_OF_SHOPPING_LISTS.getKey(), "name_desc").commit();
        assertEquals(Arrays.asList("Cheese", "Bread", "Apples"), names(startMain()));
    }

    @Test
    public void keepsTheGivenTimestampsOfAList() {
        ShoppingList list = saved("Bread", "2024-01-02 10:00:00");
        ShoppingList stored = stored("Bread");
        // Both stored timestamps equal the values given to saved, not values set during saving.
        assertEquals("2024-01-02 10:00:00", stored.getUpdatedAt());
        assertEquals("2023-12-31 09:00:00", stored.getCreatedAt());
        assertEquals(list.getId(), stored.getId());
    }

    private static ShoppingList saved(String name, String updatedAt) {
        ShoppingList list = new ShoppingList();
        list.setName(name);
        list.setCreatedAt("2023-12-31 09:00:00");
        list.setUpdatedAt(updatedAt);
        // Saves with true, the flag under which keepsTheGivenTimestampsOfAList expects the given
        // timestamps to be stored.
        list.setId(new ShoppingListDao(context()).save(list, true));
        return list;
    }
}
