/*
 * Static helpers let Robolectric tests start MainActivity, find views by visible text or row name,
 * click, hold and pick menu items, fill in dialogs, and seed or read the database through the dao
 * classes. Every action ends with idle, so the main looper has run its queued work before the next
 * assertion. startMain keeps the activity's controller in a static field, which backToMain later
 * drives through stop and restart to bring the screen back. View searches walk the tree from the
 * decor view and skip any view that is not VISIBLE, with all its children.
 */
package com.dranetec.android.shoppinglist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranetec.android.shoppinglist.app.MainActivity;
import com.dranetec.android.shoppinglist.dao.ShoppingListDao;
import com.dranetec.android.shoppinglist.dao.ShoppingRepository;
import com.dranetec.android.shoppinglist.entity.ShoppingItem;
import com.dranetec.android.shoppinglist.entity.ShoppingList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: starts it at its launcher activity and finds what the screen
 * shows by its text.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static Context context() {
        // The application the dao classes get as their context.
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main thread has to do, animations and frames included. */
    public static void idle() {
        // Advances the main looper's clock by half a second, so posts delayed within that time run
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits for work done on other threads (migration, filtering) to reach the screen. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for at most ten seconds, idling between polls so results posted back
        // to the main thread get applied; a condition still false then fails the test.
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    private static ActivityController<MainActivity> mainController;

    /** Starts the launcher activity and waits until the migration is done. */
    public static MainActivity startMain() throws InterruptedException {
        // setup runs create, start and resume, so onCreate may already have started a migration on
        // another thread.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        waitUntil(() -> main.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return main;
    }

    /** Comes back to the main screen from the activity it started. */
    public static void backToMain() {
        // Replays the lifecycle of coming back to the front; MainActivity's onResume then reloads
        // the rows with what the other activity stored.
        mainController.pause().stop().restart().start().resume();
        idle();
    }

    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next intent the activity started, asserts its target class, and builds the new
        // activity from that intent so it receives the extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped with its whole subtree.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    public static <T extends View> T first(Activity activity, Class<T> type) {
        // The first match in depth-first order; with no match, get throws.
        return all(activity.getWindow().getDecorView(), type).get(0);
    }

    public static View text(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            // Case is ignored, so a button shown as CANCEL matches cancel; the first match in tree
            // order wins.
            if (text.equalsIgnoreCase(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    public static void click(Activity activity, String text) {
        text(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    public static boolean shows(Activity activity, String text) {
        // Compares against every visible text, ignoring case as text does.
        return texts(activity).stream().anyMatch(text::equalsIgnoreCase);
    }

    /** The row of the list or item with this name. */
    public static View row(MainActivity main, String name) {
        // Searches only inside the RecyclerView, so the same text elsewhere on screen never
        // matches, then climbs up to the ancestor whose id is root.
        View view = text(main.findViewById(R.id.list), name);
        while (view.getId() != R.id.root) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static void tap(MainActivity main, String name) {
        row(main, name).performClick();
        idle();
    }

    public static void hold(MainActivity main, String name) {
        row(main, name).performLongClick();
        idle();
    }

    /** The names on the rows, top to bottom. */
    public static List<String> names(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        // Only rows currently laid out as children are read, and a child with no name view is
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    public static String rowText(MainActivity main, String name, int id) {
        return ((TextView) row(main, name).findViewById(id)).getText().toString();
    }

    public static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The most recently shown dialog; the app's dialogs are built as MaterialDialog.
        return (MaterialDialog) dialog;
    }

    public static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    /** Types into the dialog's field and presses OK. */
    public static void enter(String text) {
        dialog().getInputEditText().setText(text);
        // Idling after setText lets the dialog react to the text, such as enabling OK once the
        // name is no longer empty.
        idle();
        press(DialogAction.POSITIVE);
    }

    /** Opens the row's menu (its pref button) and picks an item. */
    public static void rowMenu(MainActivity main, String name, int itemId) {
        row(main, name).findViewById(R.id.btn_item_pref).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen item, the same path a tap on that
        // item takes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    public static Menu optionsMenu(Activity activity) {
        return first(activity, Toolbar.class).getMenu();
    }

    /** Picks an action of the selection mode. */
    public static void selectionAction(MainActivity main, int itemId) {
        ActionBarContextView bar = first(main, ActionBarContextView.class);
        // The bar shown during selection mode; its first ActionMenuView holds the selection
        // actions, and the action runs by id.
        all(bar, ActionMenuView.class).get(0).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    public static ShoppingList list(String name) {
        ShoppingList list = new ShoppingList();
        list.setName(name);
        // Stores the id that save returns, so items and lookups can refer to this list.
        list.setId(new ShoppingListDao(context()).save(list, false));
        return list;
    }

    public static ShoppingItem item(ShoppingList list, String name, String amount, String memo) {
        ShoppingItem item = new ShoppingItem();
        item.setShoppingListId(list.getId());
        item.setName(name);
        item.setAmount(amount);
        item.setMemo(memo);
        // Saved through the repository with the list's id, so the item belongs to that list.
        new ShoppingRepository(context()).saveItem(item);
        return item;
    }

    public static ShoppingList stored(String name) {
        // Returns the first stored list whose name equals exactly, or null when none does.
        for (ShoppingList list : new ShoppingListDao(context()).findAll(null)) {
            if (name.equals(list.getName())) {
                return list;
            }
        }
        return null;
    }

    public static List<ShoppingItem> items(String listName) {
        // Precondition: a list with this name is stored, since stored's null has no id.
        return new ShoppingRepository(context()).getItemsByListId(stored(listName).getId(), null);
    }
}
