/*
 * Robolectric tests of the settings screen opened from the main screen's menu. They cover the list
 * and item order choices, the about, licence and more-apps screens, and backing up to and
 * restoring from the drive. The helpers below open settings, read a row's summary, pick a dialog
 * entry, and confirm an action then answer the sign-in request that follows. The drive is the stub
 * under stubs/, which keeps each backup in files/drive/appfolder/<n>/simpleshoppinglist.xml in app
 * storage. That is why tests check or plant files at drive/appfolder/1 when no backup existed
 * before.
 */
package com.dranetec.android.shoppinglist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.dranetec.android.shoppinglist.app.AboutActivity;
import com.dranetec.android.shoppinglist.app.LicenseActivity;
import com.dranetec.android.shoppinglist.app.MainActivity;
import com.dranetec.android.shoppinglist.app.SettingsActivity;
import com.dranetec.android.shoppinglist.dao.ShoppingListDao;
import com.dranetec.android.shoppinglist.dao.ShoppingRepository;
import com.dranetec.android.shoppinglist.entity.ShoppingItem;
import com.dranetec.android.shoppinglist.entity.ShoppingList;
import com.dranetec.android.shoppinglist.support.SettingKey;
import com.dranetec.android.shoppinglist.xml.ShoppingListXmlReader;
import com.dranetec.android.shoppinglist.xml.ShoppingListXmlWriter;
import com.dranetec.android.shoppinglist.xml.XmlSuccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.dranetec.android.shoppinglist.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about, licences, more apps, and backup and restore, from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Clicks the settings menu item on the main screen and hands the started SettingsActivity to
     * AppTestSupport's follow.
     */
    private static SettingsActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return follow(main, SettingsActivity.class);
    }

    /**
     * The row argument is the view id of a preference row; the summary is the pref_summary
     * TextView inside that row.
     */
    private static String summary(SettingsActivity settings, int row) {
        return ((TextView) settings.findViewById(row).findViewById(R.id.pref_summary)).getText().toString();
    }

    /**
     * Opens the row's choice dialog and clicks the entry at the zero-based adapter position index.
     * Scrolling and idling first is needed because findViewHolderForAdapterPosition gives null for
     * a position that is not laid out, and the click would then throw.
     */
    private static void choose(SettingsActivity settings, int row, int index) {
        settings.findViewById(row).performClick();
        idle();
        RecyclerView entries = dialog().getRecyclerView();
        entries.scrollToPosition(index);
        idle();
        entries.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    /** Confirms the backup or restore, and signs in. */
    private static void signedIn(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        idle();
        press(DialogAction.POSITIVE);
        // The sign-in intent from the stub client is started for result and nothing answers it, so
        // the test feeds RESULT_OK back with no data itself. Only then does the backup or restore
        // go on.
        Intent signIn = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(signIn, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * The message of the dialog shown once the backup or restore has run.
     */
    private static String content() {
        return dialog().getContentView().getText().toString();
    }

    /**
     * Turns every item of the given lists into one "list|item|amount|memo|done" string and sorts
     * them, so two database states compare equal whatever their ids or row order. For example,
     * "Groceries|Milk|2|semi-skimmed|false". A list with no items adds nothing.
     */
    private static List<String> describe(List<ShoppingList> lists) {
        ShoppingRepository repository = new ShoppingRepository(context());
        return lists.stream().flatMap(list -> repository.getItemsByListId(list.getId(), null).stream()
                        .map(item -> String.join("|", list.getName(), item.getName(), item.getAmount(), item.getMemo(), String.valueOf(item.isDone()))))
                .sorted().collect(Collectors.toList());
    }

    /**
     * With nothing stored, the list order shows "Updated, newest first". Entry 2 of the list order
     * dialog is "Name, A to Z", stored as name_asc. Entry 5 of the item order dialog is "Name, Z
     * to A". So Bakery comes before Groceries, and Milk before Apples.
     */
    @Test
    public void orderSettingsShowTheirChoiceAndTheMainScreenFollows() throws Exception {
        ShoppingList groceries = list("Groceries");
        list("Bakery");
        item(groceries, "Apples", "", "");
        item(groceries, "Milk", "", "");
        MainActivity main = startMain();
        SettingsActivity settings = openSettings(main);
        assertEquals("Updated, newest first", summary(settings, R.id.order_of_wordbooks));

        choose(settings, R.id.order_of_wordbooks, 2);
        choose(settings, R.id.order_of_words, 5);
        assertEquals("Name, A to Z", summary(settings, R.id.order_of_wordbooks));
        assertEquals("Name, Z to A", summary(settings, R.id.order_of_words));
        assertEquals("name_asc", PreferenceManager.getDefaultSharedPreferences(context())
                .getString(SettingKey.ORDER_OF_SHOPPING_LISTS.getKey(), null));

        backToMain();
        assertEquals(Arrays.asList("Bakery", "Groceries"), names(main));
        tap(main, "Groceries");
        assertEquals(Arrays.asList("Milk", "Apples"), names(main));
    }

    /**
     * The stored value by_colour is not among the entries, so the summary falls back to the
     * dialog's first entry, "Updated, oldest first". This differs from the default shown when
     * nothing is stored. commit() writes synchronously, so the value is in place before settings
     * reads it.
     */
    @Test
    public void anUnknownStoredOrderShowsTheFirstEntry() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(SettingKey.ORDER_OF_SHOPPING_LISTS.getKey(), "by_colour").commit();
        SettingsActivity settings = openSettings(startMain());
        assertEquals("Updated, oldest first", summary(settings, R.id.order_of_wordbooks));
    }

    @Test
    public void aboutShowsTheVersionAndRateFallsBackToAToast() throws Exception {
        SettingsActivity settings = openSettings(startMain());
        settings.findViewById(R.id.about).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);

        assertTrue(shows(about, "1.0"));
        assertTrue(texts(about).stream().anyMatch(text -> text.contains("Copyright \u00a9") && !text.contains("<b>")));
        click(about, "Rate this app");
        assertEquals(about.getString(R.string.msg_cannot_find_play_store_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    /** Installs an app that answers the action on the scheme. */
    private static void answering(String action, String scheme) throws Exception {
        // Registers a made-up activity with Robolectric's package manager so that implicit intents
        // for this action and scheme resolve. CATEGORY_DEFAULT is required because startActivity
        // only matches filters that carry it.
        ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Once an app answers market: links, More apps starts an ACTION_VIEW intent whose data uses
     * that scheme.
     */
    @Test
    public void moreAppsOpensTheStoreWhereOneAnswers() throws Exception {
        answering(Intent.ACTION_VIEW, "market");
        SettingsActivity settings = openSettings(startMain());

        settings.findViewById(R.id.more_apps).performClick();

        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market", started.getData().getScheme());
    }

    /**
     * The licence screen shows the license_text string, and the home (up) menu item finishes it.
     */
    @Test
    public void licencesShowTheirTextAndUpCloses() throws Exception {
        SettingsActivity settings = openSettings(startMain());
        settings.findViewById(R.id.license).performClick();
        LicenseActivity licence = follow(settings, LicenseActivity.class);

        assertTrue(shows(licence, licence.getString(R.string.license_text)));
        shadowOf(licence).clickMenuItem(android.R.id.home);
        assertTrue(licence.isFinishing());
    }

    /**
     * Round trip through the drive stub. One Groceries item is marked done so the done state is
     * part of the before snapshot. Every list is then deleted, and the restore must bring back
     * exactly the same item strings.
     */
    @Test
    public void backsUpToTheDriveAndRestoresFromIt() throws Exception {
        ShoppingList groceries = list("Groceries");
        item(groceries, "Milk", "2", "semi-skimmed");
        item(groceries, "Eggs", "6", "");
        item(list("Hardware"), "Nails", "100", "small");
        new ShoppingRepository(context()).updateItem(items("Groceries").get(0), true);
        List<String> before = describe(new ShoppingListDao(context()).findAll(null));
        SettingsActivity settings = openSettings(startMain());

        signedIn(settings, R.id.backup_google_drive);
        assertEquals(settings.getString(R.string.msg_backup_succeeded), content());
        // The app folder was empty, so the stub numbers this first backup folder 1.
        assertTrue(new File(context().getFilesDir(), "drive/appfolder/1/simpleshoppinglist.xml").isFile());

        new ShoppingListDao(context()).deleteAll(new ShoppingListDao(context()).findAll(null));
        signedIn(settings, R.id.restore_google_drive);
        assertEquals(settings.getString(R.string.msg_restore_succeeded), content());
        assertEquals(before, describe(new ShoppingListDao(context()).findAll(null)));
    }

    /**
     * A restore with no backup shows msg_no_backup. The first backup, in folder 1, holds only
     * Groceries; the second, in folder 2, holds Groceries and Hardware. The restore must read the
     * newer one, or Hardware would be missing. The stub's query lists folders oldest first, so
     * taking its first result would pick the wrong file.
     */
    @Test
    public void restoreSaysWhenThereIsNoBackupAndReadsTheNewest() throws Exception {
        list("Groceries");
        SettingsActivity settings = openSettings(startMain());
        signedIn(settings, R.id.restore_google_drive);
        assertEquals(settings.getString(R.string.msg_no_backup), content());

        signedIn(settings, R.id.backup_google_drive);
        File older = new File(context().getFilesDir(), "drive/appfolder/1/simpleshoppinglist.xml");
        // Moves the first backup's modification time back one hour (3,600,000 ms). Otherwise two
        // backups made in one test could share a timestamp, leaving "newest" ambiguous. The
        // assertion catches a file system that refuses the change.
        assertTrue(older.setLastModified(older.lastModified() - 3_600_000));
        list("Hardware");
        signedIn(settings, R.id.backup_google_drive);
        new ShoppingListDao(context()).deleteAll(new ShoppingListDao(context()).findAll(null));
        signedIn(settings, R.id.restore_google_drive);

        assertEquals(Arrays.asList("Groceries", "Hardware"), new ShoppingListDao(context()).findAll(null).stream()
                .map(ShoppingList::getName).sorted().collect(Collectors.toList()));
    }

    /**
     * Plants a file that is not XML where the stub's query finds it, and registers a mail app so
     * the report intent resolves. The restore must fail with a SAXParseException. The positive
     * button then starts a mailto ACTION_SENDTO whose text holds the exception and the app
     * version.
     */
    @Test
    public void aFailedRestoreOffersToReportTheError() throws Exception {
        File backup = new File(context().getFilesDir(), "drive/appfolder/1/simpleshoppinglist.xml");
        // The folder does not exist yet, and Files.write creates no parent folders.
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), "not a backup".getBytes(StandardCharsets.UTF_8));
        answering(Intent.ACTION_SENDTO, "mailto");
        SettingsActivity settings = openSettings(startMain());

        signedIn(settings, R.id.restore_google_drive);
        assertTrue(content().startsWith("The restore failed."));
        press(DialogAction.POSITIVE);

        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Restore failed:\norg.xml.sax.SAXParseException"));
        assertTrue(text, text.contains("APP VERSION: 1.0"));
    }

    /**
     * Writes and reads the XML directly, without the drive. The list's created and updated times
     * must survive, as must its counts of 2 items and 1 done, and each item's done, created and
     * updated times.
     */
    @Test
    public void theXmlKeepsTimestampsAndDoneStates() throws Exception {
        ShoppingList groceries = list("Groceries");
        item(groceries, "Milk", "2", "");
        item(groceries, "Eggs", "", "brown");
        new ShoppingRepository(context()).updateItem(items("Groceries").get(1), true);
        ShoppingList list = stored("Groceries");
        List<ShoppingItem> saved = items("Groceries");
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        assertTrue(new ShoppingListXmlWriter(context()).writeXml(xml) instanceof XmlSuccess);
        new ShoppingListDao(context()).deleteAll(new ShoppingListDao(context()).findAll(null));

        assertTrue(new ShoppingListXmlReader(context()).readXml(new ByteArrayInputStream(xml.toByteArray())) instanceof XmlSuccess);

        ShoppingList read = stored("Groceries");
        assertEquals(list.getCreatedAt(), read.getCreatedAt());
        assertEquals(list.getUpdatedAt(), read.getUpdatedAt());
        assertEquals(2, read.getNumOfItems());
        assertEquals(1, read.getNumOfDoneItems());
        List<ShoppingItem> restored = items("Groceries");
        // Items are compared by position, so this relies on items() listing the restored rows in
        // the same order as the saved ones.
        for (int i = 0; i < saved.size(); i++) {
            assertEquals(saved.get(i).getName(), restored.get(i).getName());
            assertEquals(saved.get(i).getDoneAt(), restored.get(i).getDoneAt());
            assertEquals(saved.get(i).getCreatedAt(), restored.get(i).getCreatedAt());
            assertEquals(saved.get(i).getUpdatedAt(), restored.get(i).getUpdatedAt());
        }
    }
}
