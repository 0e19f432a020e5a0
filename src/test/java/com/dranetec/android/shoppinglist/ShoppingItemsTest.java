/*
 * Robolectric tests of a shopping list's items, shown in MainActivity after tapping a list. They
 * cover adding and editing in EditShoppingItemActivity, viewing in ShoppingItemActivity, row
 * menus, multi-select actions on items and on lists, search, and marking items done in the
 * repository. setUp stores the name_asc item order and a Groceries list of Bread, Eggs and Milk,
 * so every test starts from these rows in alphabetical order. Assertions read either the screen
 * rows, through AppTestSupport, or the database, through items() and the helpers here.
 */
package com.dranetec.android.shoppinglist;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.dranetec.android.shoppinglist.app.EditShoppingItemActivity;
import com.dranetec.android.shoppinglist.app.MainActivity;
import com.dranetec.android.shoppinglist.app.ShoppingItemActivity;
import com.dranetec.android.shoppinglist.dao.ShoppingRepository;
import com.dranetec.android.shoppinglist.entity.ShoppingItem;
import com.dranetec.android.shoppinglist.entity.ShoppingList;
import com.dranetec.android.shoppinglist.support.DatabaseHelper;
import com.dranetec.android.shoppinglist.support.SettingKey;
import com.mikepenz.iconics.view.IconicsImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static com.dranetec.android.shoppinglist.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The items of a list, from the lists screen on. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingItemsTest {
    /**
     * Sorting items by name makes names(main) come back as Bread, Eggs, Milk. Bread has no amount
     * and a memo; Eggs and Milk have amounts 6 and 2.
     */
    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(SettingKey.ORDER_OF_SHOPPING_ITEMS.getKey(), "name_asc").commit();
        ShoppingList groceries = list("Groceries");
        item(groceries, "Bread", "", "wholemeal");
        item(groceries, "Eggs", "6", "");
        item(groceries, "Milk", "2", "");
    }

    /**
     * Tapping a list row shows its items inside the same MainActivity. That is why later asserts
     * read main's title and rows, and pressing back returns to the lists.
     */
    private static MainActivity open(String list) throws Exception {
        MainActivity main = startMain();
        tap(main, list);
        return main;
    }

    /**
     * Idles after back so that work posted by the back handler has run before the next assertion.
     */
    private static void back(Activity activity) {
        activity.onBackPressed();
        idle();
    }

    /**
     * Reads done or not-done item names from the database rather than the screen, sorted so the
     * result does not depend on storage order.
     */
    private static List<String> itemNames(String list, boolean done) {
        return items(list).stream().filter(item -> item.isDone() == done)
                .map(ShoppingItem::getName).sorted().collect(Collectors.toList());
    }

    /**
     * Colour of the row's done icon: R.color.memorized for a done item and R.color.unchecked
     * otherwise, as the tests below expect.
     */
    private static int doneColor(MainActivity main, String name) {
        return ((IconicsImageView) row(main, name).findViewById(R.id.done)).getIcon().getColor();
    }

    /**
     * Selection mode puts an ActionBarContextView in the decor view, so finding none means no
     * selection is active.
     */
    private static boolean selecting(MainActivity main) {
        return !all(main.getWindow().getDecorView(), ActionBarContextView.class).isEmpty();
    }

    /**
     * Expanding the search item is what shows its SearchView; idling lets the expansion finish
     * before the field is used.
     */
    private static SearchView searchField(MainActivity main) {
        MenuItem search = optionsMenu(main).findItem(R.id.action_search);
        search.expandActionView();
        idle();
        return (SearchView) search.getActionView();
    }

    /**
     * Eggs' amount is shown as "x6". Going back from the items shows the lists again without
     * finishing the activity.
     */
    @Test
    public void opensAListAndShowsItsItems() throws Exception {
        new ShoppingRepository(context()).updateItem(items("Groceries").get(2), true);
        MainActivity main = open("Groceries");

        assertEquals("Groceries", main.getTitle().toString());
        assertEquals(Arrays.asList("Bread", "Eggs", "Milk"), names(main));
        assertEquals("x6", rowText(main, "Eggs", R.id.amount));
        assertEquals("wholemeal", rowText(main, "Bread", R.id.memo));
        assertEquals(main.getResources().getColor(R.color.memorized), doneColor(main, "Milk"));
        assertEquals(main.getResources().getColor(R.color.unchecked), doneColor(main, "Eggs"));

        back(main);
        assertEquals(Collections.singletonList("Groceries"), names(main));
        assertFalse(main.isFinishing());
    }

    /**
     * The empty Hardware list shows the noword view. "Save and next" with an empty name only sets
     * an error on the input layout. After a good save it clears the name for the next item, while
     * Save finishes the screen. Both saved items count towards the list's total of 2.
     */
    @Test
    public void addsItemsWithSaveAndNextAndRefusesAnEmptyName() throws Exception {
        list("Hardware");
        MainActivity main = open("Hardware");
        assertEquals(View.VISIBLE, main.findViewById(R.id.noword).getVisibility());
        click(main, "Add an item");
        EditShoppingItemActivity edit = follow(main, EditShoppingItemActivity.class);
        EditText name = edit.findViewById(R.id.name);

        click(edit, "Save and next");
        assertNotNull(((TextInputLayout) edit.findViewById(R.id.input_layout_word)).getError());
        name.setText("Nails");
        ((EditText) edit.findViewById(R.id.amount)).setText("100");
        click(edit, "Save and next");
        assertEquals("", name.getText().toString());
        name.setText("Glue");
        click(edit, "Save");
        assertTrue(edit.isFinishing());

        backToMain();
        assertEquals(Arrays.asList("Glue", "Nails"), names(main));
        assertEquals("x100", rowText(main, "Nails", R.id.amount));
        back(main);
        assertEquals("2", rowText(main, "Hardware", R.id.number_of_shopping_items));
    }

    @Test
    public void asksBeforeDiscardingUnsavedText() throws Exception {
        MainActivity main = open("Groceries");
        first(main, FloatingActionButton.class).performClick();
        EditShoppingItemActivity edit = follow(main, EditShoppingItemActivity.class);
        ((EditText) edit.findViewById(R.id.name)).setText("Butter");

        back(edit);
        press(DialogAction.NEGATIVE);
        assertFalse(edit.isFinishing());
        click(edit, "Cancel");
        press(DialogAction.POSITIVE);

        assertTrue(edit.isFinishing());
        assertEquals(3, items("Groceries").size());
    }

    /**
     * Robolectric records started activities without launching them. So the item screen is built
     * from the recorded request, twice: first to check that a click outside its dialog container
     * cancels, then to check that Edit returns RESULT_OK. Handing that result back to main opens
     * the editor. There, "Save and next" moves from Eggs to Milk, the last item in name order,
     * where that button is no longer shown.
     */
    @Test
    public void viewsAnItemAndEditsItWalkingOnToTheLast() throws Exception {
        MainActivity main = open("Groceries");
        tap(main, "Eggs");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ShoppingItemActivity view = Robolectric.buildActivity(ShoppingItemActivity.class, request.intent).setup().get();
        assertTrue(shows(view, "Eggs"));
        ((View) view.findViewById(R.id.dialog_container).getParent()).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(view).getResultCode());

        view = Robolectric.buildActivity(ShoppingItemActivity.class, request.intent).setup().get();
        click(view, "Edit");
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(view).getResultIntent());
        EditShoppingItemActivity edit = follow(main, EditShoppingItemActivity.class);
        EditText name = edit.findViewById(R.id.name);
        assertEquals("Eggs", name.getText().toString());
        name.setText("Brown eggs");
        click(edit, "Save and next");
        assertEquals("Milk", name.getText().toString());
        assertFalse(shows(edit, "Save and next"));
        ((EditText) edit.findViewById(R.id.memo)).setText("semi-skimmed");
        click(edit, "Save");

        assertEquals(Arrays.asList("Bread", "Brown eggs", "Milk"), itemNames("Groceries", false));
        assertEquals("semi-skimmed", items("Groceries").stream().filter(i -> i.getName().equals("Milk")).findFirst().get().getMemo());
    }

    /**
     * The row menu marks Milk done and deletes Eggs without a confirmation dialog. The list row
     * then counts 2 items with 1 done.
     */
    @Test
    public void marksAnItemDoneFromItsRowAndDeletesOne() throws Exception {
        MainActivity main = open("Groceries");
        rowMenu(main, "Milk", R.id.action_done);
        assertEquals(main.getResources().getColor(R.color.memorized), doneColor(main, "Milk"));
        rowMenu(main, "Eggs", R.id.action_delete);
        assertEquals(Arrays.asList("Bread", "Milk"), names(main));

        back(main);
        assertEquals("2", rowText(main, "Groceries", R.id.number_of_shopping_items));
        assertEquals("1", rowText(main, "Groceries", R.id.number_of_done_items));
    }

    /**
     * Tapping the only selected row deselects it and ends selection. Tapping another row adds it
     * to the selection, and each action ends selection. Moving sends Milk to the first entry of
     * the list dialog, which the assertions show is Hardware; deleting asks for no confirmation.
     */
    @Test
    public void selectsItemsToMarkDoneMoveAndDelete() throws Exception {
        list("Hardware");
        MainActivity main = open("Groceries");
        hold(main, "Bread");
        tap(main, "Bread");
        assertFalse(selecting(main));

        hold(main, "Bread");
        tap(main, "Eggs");
        selectionAction(main, R.id.action_done);
        assertFalse(selecting(main));
        assertEquals(Arrays.asList("Bread", "Eggs"), itemNames("Groceries", true));

        hold(main, "Milk");
        selectionAction(main, R.id.action_move);
        dialog().getRecyclerView().getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("Bread", "Eggs"), names(main));
        assertEquals(Collections.singletonList("Milk"), itemNames("Hardware", false));

        hold(main, "Bread");
        selectionAction(main, R.id.action_delete);
        assertEquals(Collections.singletonList("Eggs"), names(main));
        back(main);
        assertEquals("1", rowText(main, "Groceries", R.id.number_of_shopping_items));
        assertEquals("1", rowText(main, "Hardware", R.id.number_of_shopping_items));
    }

    /**
     * Marking lists done marks every item in them done: all 3 of Groceries and the 1 of Hardware,
     * while Garden, not selected, keeps 0. Deleting a list needs a confirmation.
     */
    @Test
    public void selectsListsToMarkAllTheirItemsDoneAndToDelete() throws Exception {
        item(list("Hardware"), "Nails", "", "");
        item(list("Garden"), "Seeds", "", "");
        MainActivity main = startMain();
        hold(main, "Groceries");
        tap(main, "Hardware");
        selectionAction(main, R.id.action_done);

        assertEquals("3", rowText(main, "Groceries", R.id.number_of_done_items));
        assertEquals("1", rowText(main, "Hardware", R.id.number_of_done_items));
        assertEquals("0", rowText(main, "Garden", R.id.number_of_done_items));

        hold(main, "Garden");
        selectionAction(main, R.id.action_delete);
        press(DialogAction.POSITIVE);
        assertEquals(Arrays.asList("Groceries", "Hardware"), names(main).stream().sorted().collect(Collectors.toList()));
    }

    /**
     * Matching ignores case ("mil" finds Milk), and an empty query shows all 3 rows again. The
     * rows change later rather than at once, so the test waits for them.
     */
    @Test
    public void searchShowsTheRowsWhoseNameHoldsTheText() throws Exception {
        MainActivity main = open("Groceries");
        SearchView field = searchField(main);

        field.setQuery("mil", false);
        waitUntil(() -> names(main).equals(Collections.singletonList("Milk")));
        field.setQuery("", false);
        waitUntil(() -> names(main).size() == 3);
    }

    /**
     * "e" matches Bread and Eggs but not Milk. Narrowing to "eg" keeps the held Eggs row selected,
     * so marking done affects only Eggs.
     */
    @Test
    public void aSelectionKeepsItsRowWhenTheSearchNarrows() throws Exception {
        MainActivity main = open("Groceries");
        SearchView field = searchField(main);
        field.setQuery("e", false);
        waitUntil(() -> names(main).equals(Arrays.asList("Bread", "Eggs")));

        hold(main, "Eggs");
        field.setQuery("eg", false);
        waitUntil(() -> names(main).equals(Collections.singletonList("Eggs")));
        selectionAction(main, R.id.action_done);

        assertEquals(Collections.singletonList("Eggs"), itemNames("Groceries", true));
    }

    /**
     * Milk gets a done_at written directly in SQL. updateDoneStatuses over all three items must
     * keep Milk's existing time while marking the other two done, giving 3 done items. The check
     * passes only if Milk, and no other item, still holds the planted time.
     */
    @Test
    public void markingDoneLeavesItemsThatAreDoneAlready() {
        new DatabaseHelper(context()).getWritableDatabase()
                .execSQL("UPDATE shopping_items SET done_at = '2020-01-01 00:00:00' WHERE name = 'Milk'");

        new ShoppingRepository(context()).updateDoneStatuses(items("Groceries"), true);

        for (ShoppingItem item : items("Groceries")) {
            assertEquals(item.getName(), item.getName().equals("Milk"), "2020-01-01 00:00:00".equals(item.getDoneAt()));
            assertTrue(item.isDone());
        }
        assertEquals(3, stored("Groceries").getNumOfDoneItems());
    }
}
