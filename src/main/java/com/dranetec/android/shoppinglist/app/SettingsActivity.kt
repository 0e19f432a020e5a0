/*
 * Builds the settings screen and runs Google Drive backup and restore. onCreate calls
 * buildPreferences, which describes three categories of preference holders; addCategories and
 * bindPreferenceList turn them into inflated rows in the container layout. Each row's view id is
 * the holder's titleRes, so the bind and summary helpers find the row again by that id. Backup and
 * restore share one sequence: a confirmation dialog, then a sign-in activity with request code 1
 * or 2, then onActivityResult builds the Drive clients and calls performBackup or performRestore.
 * A failure in either is kept in lastError so the report buttons can email it.
 */
package com.dranetec.android.shoppinglist.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.drive.Drive
import com.google.android.gms.drive.DriveClient
import com.google.android.gms.drive.DriveFile
import com.google.android.gms.drive.DriveResourceClient
import com.google.android.gms.drive.MetadataChangeSet
import com.google.android.gms.drive.query.Filters
import com.google.android.gms.drive.query.Query
import com.google.android.gms.drive.query.SearchableField
import com.google.android.gms.tasks.Tasks
import com.dranetec.android.shoppinglist.R
import com.dranetec.android.shoppinglist.xml.ShoppingListXmlReader
import com.dranetec.android.shoppinglist.xml.ShoppingListXmlWriter
import com.dranetec.android.shoppinglist.xml.XmlSuccess
import com.dranetec.android.shoppinglist.dao.SortOrder
import com.dranetec.android.shoppinglist.dao.ShoppingItemOrder
import com.dranetec.android.shoppinglist.entity.preference.screen.PreferenceScreen
import com.dranetec.android.shoppinglist.entity.preference.holder.ButtonPreference
import com.dranetec.android.shoppinglist.entity.preference.holder.ClickablePreference
import com.dranetec.android.shoppinglist.entity.preference.holder.IntRangePreference
import com.dranetec.android.shoppinglist.entity.preference.holder.Preference
import com.dranetec.android.shoppinglist.entity.preference.holder.RangePreference
import com.dranetec.android.shoppinglist.entity.preference.holder.StringPreference
import com.dranetec.android.shoppinglist.support.BugReport
import com.dranetec.android.shoppinglist.support.SettingKey
import java.util.Arrays

class SettingsActivity : BaseActivity() {

    /**
     * Holds the most recent backup or restore failure, set in the failure listeners and read by
     * the report methods; each new failure replaces it, and it stays null until one happens.
     */
    private var lastError: Throwable? = null
    /**
     * Replaced with a fresh client each time a backup or restore sign-in starts.
     */
    private var signInClient: GoogleSignInClient? = null
    /**
     * Assigned only in onActivityResult after a successful sign-in.
     */
    private var driveClient: DriveClient? = null
    /**
     * performBackup and performRestore dereference this with !!, so they may only run after
     * onActivityResult has set it; an earlier call throws a NullPointerException.
     */
    private var driveResourceClient: DriveResourceClient? = null

    /**
     * Plays the reverse of the transition pair started in onCreate, so the screen slides back the
     * way it came in; it must follow super.finish() to apply to this closing.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.transition_cover_horizontal_entry_prev, R.anim.transition_cover_horizontal_exit_next)
    }

    /**
     * Request codes 1 and 2 are the ones passed by startBackupSignIn and startRestoreSignIn. Any
     * other code, or a result other than RESULT_OK (for example a cancelled sign-in), does
     * nothing, so no progress dialog appears.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // sign-in started for a backup
            1 -> if (resultCode == Activity.RESULT_OK) {
                // The !! assumes a signed-in account exists once sign-in returned RESULT_OK; a
                // null account throws here.
                driveClient = Drive.getDriveClient(this, GoogleSignIn.getLastSignedInAccount(this)!!)
                driveResourceClient = Drive.getDriveResourceClient(this, GoogleSignIn.getLastSignedInAccount(this)!!)
                performBackup()
            }
            // sign-in started for a restore
            2 -> if (resultCode == Activity.RESULT_OK) {
                driveClient = Drive.getDriveClient(this, GoogleSignIn.getLastSignedInAccount(this)!!)
                driveResourceClient = Drive.getDriveResourceClient(this, GoogleSignIn.getLastSignedInAccount(this)!!)
                performRestore()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before buildPreferences, because every add helper looks up
        // R.id.container in it.
        setContentView(R.layout.activity_settings)

        overridePendingTransition(R.anim.transition_cover_horizontal_entry_next, R.anim.transition_cover_horizontal_exit_prev)

        enableHomeUp()

        buildPreferences()
    }

    /**
     * Only the toolbar home button is handled; it closes the screen like back. Any other item
     * returns false so it is left to other handlers.
     */
    override fun onOptionsItemSelected(menu: MenuItem): Boolean {
        when (menu.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
            }
        }
        return false
    }

    /**
     * Inflates one row and gives it the id resId, which is how bindStringPreference and the
     * summary updaters find it later. Callers pass the holder's summaryRes as resIdTitle, so that
     * string becomes the visible title.
     */
    private fun addPreference(resId: Int, resIdTitle: Int, onClick: (() -> Unit)? = null) {
        val layout = findViewById<LinearLayout>(R.id.container)
        val v = LayoutInflater.from(this).inflate(R.layout.settings_pref, null)
        v.id = resId
        (v.findViewById<View>(R.id.pref_title) as TextView).setText(resIdTitle)
        // With a null onClick the row gets no listener here; range preferences get theirs
        // afterwards from bindStringPreference or bindIntPreference.
        if (onClick != null) {
            v.setOnClickListener {
                onClick()
            }
        }
        layout.addView(v)
    }

    /**
     * Same as addPreference but with the button row layout; used for ButtonPreference holders.
     */
    private fun addButtonPreference(resId: Int, resIdTitle: Int, onClick: (() -> Unit)?) {
        val layout = findViewById<LinearLayout>(R.id.container)
        val v = LayoutInflater.from(this).inflate(R.layout.settings_pref_button, null)
        v.id = resId
        (v.findViewById<View>(R.id.pref_title) as TextView).setText(resIdTitle)
        if (onClick != null) {
            v.setOnClickListener {
                onClick()
            }
        }
        layout.addView(v)
    }

    /**
     * Adds rows for one category, with a divider between rows but none before the first, so three
     * preferences give two dividers. The divider is added before the type check, so a holder that
     * matches no branch still leaves a divider but no row.
     */
    private fun bindPreferenceList(builtPreferenceList: List<Preference<*>>) {
        var first = true
        for (b in builtPreferenceList) {
            if (first) {
                first = false
            } else {
                addDivider()
            }
            when (b) {
                is RangePreference -> {
                    // A RangePreference that is neither a StringPreference nor an
                    // IntRangePreference gets a row with no click handler and no summary.
                    addPreference(b.titleRes, b.summaryRes)
                    when (b) {
                        is StringPreference -> {
                            bindStringPreference(b)
                        }
                        is IntRangePreference -> {
                            bindIntPreference(b)
                        }
                    }
                }
                is ClickablePreference -> {
                    addPreference(b.titleRes, b.summaryRes, b.onClick)
                }
                is ButtonPreference -> {
                    // The !! makes a ButtonPreference built without onClick throw here.
                    addButtonPreference(b.titleRes, b.summaryRes, b.onClick!!)
                }
            }
        }
    }

    /**
     * Depends on addPreference having already given the row the id titleRes; if two holders shared
     * that id, findViewById would return the first row.
     */
    private fun bindStringPreference(b: StringPreference) {
        findViewById<View>(b.titleRes).setOnClickListener {
            showStringPreferenceDialog(b)
        }
        updateStringPreferenceSummary(b)
    }

    /**
     * Int counterpart of bindStringPreference: wires the dialog and fills the summary once at
     * build time.
     */
    private fun bindIntPreference(b: IntRangePreference) {
        findViewById<View>(b.titleRes).setOnClickListener {
            showIntPreferenceDialog(b)
        }
        updateIntPreferenceSummary(b)
    }

    /**
     * Each screen adds its title and then its rows; bindPreferenceList restarts its first-row flag
     * per call, so no divider sits right under a category title. A screen whose preferences list
     * is null throws at the !!.
     */
    private fun addCategories(vararg builtPreferenceScreens: PreferenceScreen) {
        for (categoryValue in builtPreferenceScreens) {
            addTitle(categoryValue.titleRes)
            bindPreferenceList(categoryValue.preferences!!)
        }
    }

    /**
     * Shows the entry label for the stored value. The stored int (or defaultValue, which must be
     * set because of the !!) is looked up in the values array and that position is read from the
     * entries array. Example: values [10, 20, 30] and stored 20 give index 1, so entries[1] is
     * shown; a value not in the list gives indexOf -1, clamped to 0, so the first entry is shown.
     */
    private fun updateIntPreferenceSummary(b: IntRangePreference) {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val value = pref.getInt(b.key, b.defaultValue!!)
        val valueList = resources.getIntArray(b.valuesRes)
        // The entries array must be at least as long as the values array, or a matching index past
        // its end throws.
        val index = Math.max(valueList.indexOf(value), 0)
        val items = resources.getStringArray(b.entriesRes)
        val v = findViewById<View>(b.titleRes)
        val summaryText = v.findViewById<TextView>(R.id.pref_summary)
        summaryText.text = items[index]
    }

    /**
     * String counterpart of updateIntPreferenceSummary with the same lookup and the same fallback
     * to the first entry for an unknown or missing value.
     */
    private fun updateStringPreferenceSummary(b: StringPreference) {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val value = pref.getString(b.key, b.defaultValue)
        val valueList = resources.getStringArray(b.valuesRes)
        val index = Math.max(valueList.indexOf(value), 0)
        val items = resources.getStringArray(b.entriesRes)
        val v = findViewById<View>(b.titleRes)
        val summaryText = v.findViewById<TextView>(R.id.pref_summary)
        summaryText.text = items[index]
    }

    /**
     * Describes three categories: two sort-order string preferences, the two Drive buttons, and
     * the version links. Each string default is a code from SortOrder or ShoppingItemOrder; if
     * that code is missing from its values array, the summary and the dialog both fall back to the
     * first entry.
     */
    private fun buildPreferences() {
        addCategories(
                PreferenceScreen.Builder()
                        .titleRes(R.string.pref_category_title_wordbook)
                        .addPreference(
                                StringPreference.Builder()
                                        .titleRes(R.id.order_of_wordbooks)
                                        .summaryRes(R.string.pref_title_order_of_wordbooks)
                                        .key(SettingKey.ORDER_OF_SHOPPING_LISTS.key)
                                        .defaultValue(SortOrder.BY_UPDATED_AT_DESC.code)
                                        .valuesRes(R.array.pref_list_wordbook_order_of_wordbooks_values)
                                        .entriesRes(R.array.pref_list_wordbook_order_of_wordbooks_entries)
                                        .build()
                        )
                        .addPreference(
                                StringPreference.Builder()
                                        .titleRes(R.id.order_of_words)
                                        .summaryRes(R.string.pref_title_order_of_words)
                                        .key(SettingKey.ORDER_OF_SHOPPING_ITEMS.key)
                                        .defaultValue(ShoppingItemOrder.BY_UPDATED_AT_DESC.code)
                                        .valuesRes(R.array.pref_list_wordbook_order_of_words_values)
                                        .entriesRes(R.array.pref_list_wordbook_order_of_words_entries)
                                        .build()
                        )
                        .build(),
                PreferenceScreen.Builder()
                        .titleRes(R.string.pref_category_title_backup_restore_google_drive)
                        .addPreference(
                                ButtonPreference.Builder()
                                        .titleRes(R.id.backup_google_drive)
                                        .summaryRes(R.string.pref_title_backup)
                                        .onClick {
                                            showBackupConfirmation()
                                        }
                                        .build()
                        )
                        .addPreference(
                                ButtonPreference.Builder()
                                        .titleRes(R.id.restore_google_drive)
                                        .summaryRes(R.string.pref_title_restore)
                                        .onClick {
                                            showRestoreConfirmation()
                                        }
                                        .build()
                        )
                        .build(),
                PreferenceScreen.Builder()
                        .titleRes(R.string.pref_category_title_version)
                        .addPreference(
                                ButtonPreference.Builder()
                                        .titleRes(R.id.license)
                                        .summaryRes(R.string.pref_title_license)
                                        .onClick {
                                            openLicense()
                                        }
                                        .build()
                        )
                        .addPreference(
                                ButtonPreference.Builder()
                                        .titleRes(R.id.about)
                                        .summaryRes(R.string.pref_title_about)
                                        .onClick {
                                            openAbout()
                                        }
                                        .build()
                        )
                        .addPreference(
                                ButtonPreference.Builder()
                                        .titleRes(R.id.more_apps)
                                        .summaryRes(R.string.pref_more_apps)
                                        .onClick {
                                            openMoreApps()
                                        }
                                        .build()
                        )
                        .build()
        )
    }

    /**
     * Passing the container as root makes the inflater attach the divider itself, so no addView
     * call follows.
     */
    private fun addDivider() {
        val layout = findViewById<LinearLayout>(R.id.container)
        LayoutInflater.from(this).inflate(R.layout.list_divider, layout)
    }

    /**
     * Inflates a category header; it gets no id, since nothing looks it up later.
     */
    private fun addTitle(resId: Int) {
        val layout = findViewById<LinearLayout>(R.id.container)
        val v = LayoutInflater.from(this).inflate(R.layout.settings_title, null)
        (v.findViewById<View>(R.id.title) as TextView).setText(resId)
        layout.addView(v)
    }

    /**
     * Requests the app-folder and file Drive scopes on top of the default sign-in, both needed for
     * the app-folder file created by backup and read by restore.
     */
    private fun createSignInClient(): GoogleSignInClient {
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .requestScopes(Drive.SCOPE_FILE)
                .build()
        return GoogleSignIn.getClient(this, signInOptions)
    }

    /**
     * Request code 1 must match the backup branch in onActivityResult.
     */
    private fun startBackupSignIn() {
        signInClient = createSignInClient()
        startActivityForResult(signInClient!!.signInIntent, 1)
    }

    /**
     * Request code 2 must match the restore branch in onActivityResult.
     */
    private fun startRestoreSignIn() {
        signInClient = createSignInClient()
        startActivityForResult(signInClient!!.signInIntent, 2)
    }

    /**
     * The confirmation callback ignores both its arguments and starts the backup sign-in; nothing
     * happens until the user confirms.
     */
    private fun showBackupConfirmation() {
        showYesNo(R.string.msg_confirm_backup_google_drive) {
            _, _ -> startBackupSignIn()
        }
    }

    private fun showRestoreConfirmation() {
        showYesNo(R.string.msg_confirm_restore_google_drive) {
            _, _ -> startRestoreSignIn()
        }
    }

    /**
     * Fetches the app folder and a new empty contents object in parallel. whenAll completes once
     * both are done, and reading .result in the continuation rethrows the failure of either one,
     * which sends the chain to the failure listener. The XML is written into the contents stream,
     * and the file is created in the app folder only on XmlSuccess. The task returned by
     * createFile decides whether the success or the failure listener runs.
     */
    private fun performBackup() {
        showProgressMessage(R.string.msg_executing_backup)
        val appFolderTask = driveResourceClient!!.appFolder
        val createContentsTask = driveResourceClient!!.createContents()
        Tasks.whenAll(appFolderTask, createContentsTask)
                .continueWithTask {
                    val appFolder = appFolderTask.result
                    val contents = createContentsTask.result
                    val xmlWriter = ShoppingListXmlWriter(this)
                    // writeXml's result is thrown in the else branch, so its declared type is a
                    // Throwable; any result other than XmlSuccess fails the whole task with that
                    // object as the exception.
                    when (val writeResult = xmlWriter.writeXml(contents.outputStream)) {
                        is XmlSuccess -> {
                            // The title is the exact string performRestore searches for; changing
                            // either one alone would make restore stop finding backups.
                            val changeSet = MetadataChangeSet.Builder()
                                    .setTitle("simpleshoppinglist.xml")
                                    .setMimeType("text/xml")
                                    .setStarred(true)
                                    .build()
                            driveResourceClient!!.createFile(appFolder, changeSet, contents)
                        }
                        else -> {
                            throw writeResult
                        }
                    }
                }
                .addOnSuccessListener(this) {
                    dismissDialog()
                    val message = getString(R.string.msg_backup_succeeded)
                    setDialog(
                            MaterialDialog.Builder(this)
                                    .content(message)
                                    .negativeText(android.R.string.ok)
                                    .show()
                    )
                }
                .addOnFailureListener(this) { exception ->
                    dismissDialog()
                    // The message combines the exception's class name and message; the exception
                    // itself is kept so the report button can send the full stack trace.
                    val message = getString(R.string.msg_backup_failed, exception.javaClass.canonicalName + ": " + exception.message)
                    lastError = exception
                    setDialog(
                            MaterialDialog.Builder(this)
                                    .content(message)
                                    .positiveText(R.string.label_button_report)
                                    .negativeText(android.R.string.ok)
                                    .onPositive { _, _ ->
                                        reportBackupFailure()
                                    }
                                    .show()
                    )
                }
    }

    /**
     * Queries Drive for files with the backup title, opens the most recently modified one
     * read-only, and passes its stream to ShoppingListXmlReader. A read that is not XmlSuccess is
     * thrown and shown as a failure. A failed query and a failed open or read show the same
     * failure dialog.
     */
    private fun performRestore() {
        showProgressMessage(R.string.msg_executing_restore)
        // This matches by title only. Every backup has that title, so the newest file is read.
        val queryTask = driveResourceClient!!.query(
                Query.Builder()
                        .addFilter(Filters.eq(SearchableField.TITLE, "simpleshoppinglist.xml"))
                        .build()
        )
        queryTask
                .addOnSuccessListener(this) { metadataBuffer ->
                    val metadata = metadataBuffer.maxByOrNull { it.modifiedDate }
                    if (metadata == null) {
                        // The progress dialog must be dismissed before showMessage, since this
                        // path skips both failure listeners that would otherwise dismiss it.
                        dismissDialog()
                        showMessage(getString(R.string.msg_no_backup))
                        return@addOnSuccessListener
                    }
                    val appFolderTask = driveResourceClient!!.appFolder
                    val openFileTask = driveResourceClient!!.openFile(metadata.driveId.asDriveFile(), DriveFile.MODE_READ_ONLY)
                    Tasks.whenAll(appFolderTask, openFileTask)
                            .continueWith {
                                val contents = openFileTask.result
                                val xmlReader = ShoppingListXmlReader(this)
                                when (val readResult = xmlReader.readXml(contents.inputStream)) {
                                    is XmlSuccess -> {
                                        // Returning normally completes the task successfully,
                                        // which triggers the restore-succeeded dialog.
                                        return@continueWith
                                    }
                                    else -> {
                                        throw readResult
                                    }
                                }
                            }
                            .addOnSuccessListener(this) {
                                dismissDialog()
                                val message = getString(R.string.msg_restore_succeeded)
                                setDialog(
                                        MaterialDialog.Builder(this)
                                                .content(message)
                                                .negativeText(android.R.string.ok)
                                                .show()
                                )
                            }
                            .addOnFailureListener(this) { exception ->
                                dismissDialog()
                                val message = getString(R.string.msg_restore_failed, exception.javaClass.canonicalName + ": " + exception.message)
                                lastError = exception
                                setDialog(
                                        MaterialDialog.Builder(this)
                                                .content(message)
                                                .positiveText(R.string.label_button_report)
                                                .negativeText(android.R.string.ok)
                                                .onPositive { _, _ ->
                                                    reportRestoreFailure()
                                                }
                                                .show()
                                )
                            }
                }
                .addOnFailureListener(this) { exception ->
                    dismissDialog()
                    val message = getString(R.string.msg_restore_failed, exception.javaClass.canonicalName + ": " + exception.message)
                    lastError = exception
                    setDialog(
                            MaterialDialog.Builder(this)
                                    .content(message)
                                    .positiveText(R.string.label_button_report)
                                    .negativeText(android.R.string.ok)
                                    .onPositive { _, _ ->
                                        reportRestoreFailure()
                                    }
                                    .show()
                    )
                }
    }

    /**
     * Opens a single-choice list with the stored value preselected, falling back to position 0 as
     * the summary does. The callback re-reads the values array and rejects a position outside it
     * by returning false, so nothing is saved. apply() updates the in-memory preferences at once,
     * so updateIntPreferenceSummary right after already reads the new value.
     */
    private fun showIntPreferenceDialog(b: IntRangePreference) {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val key = b.key
        val value = pref.getInt(key, b.defaultValue!!)
        val valueList = resources.getIntArray(b.valuesRes)
        val index = Math.max(valueList.indexOf(value), 0)
        setDialog(
                MaterialDialog.Builder(this)
                        .title(b.summaryRes)
                        .items(b.entriesRes)
                        .itemsCallbackSingleChoice(index,
                                MaterialDialog.ListCallbackSingleChoice { _, _, which, _ ->
                                    val resInsideList = resources.getIntArray(b.valuesRes)
                                    if (which < 0 || resInsideList.size <= which) {
                                        return@ListCallbackSingleChoice false
                                    }

                                    val intValue = resInsideList[which]
                                    val pref = PreferenceManager.getDefaultSharedPreferences(this@SettingsActivity)
                                    pref.edit().putInt(b.key, intValue).apply()
                                    updateIntPreferenceSummary(b)
                                    true
                                })
                        .negativeText(android.R.string.cancel)
                        .show()
        )

    }

    /**
     * Same flow as showIntPreferenceDialog for string values. onChange runs only after the value
     * is stored and the summary refreshed, so a listener reading preferences sees the new value;
     * it is skipped when the holder has no onChange.
     */
    private fun showStringPreferenceDialog(b: StringPreference) {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val key = b.key
        val value = pref.getString(key, b.defaultValue)
        val valueList = resources.getStringArray(b.valuesRes)
        val index = Math.max(valueList.indexOf(value), 0)
        setDialog(
                MaterialDialog.Builder(this)
                        .title(b.summaryRes)
                        .items(b.entriesRes)
                        .itemsCallbackSingleChoice(index,
                                MaterialDialog.ListCallbackSingleChoice { _, _, which, _ ->
                                    val resInsideList = resources.getStringArray(b.valuesRes)
                                    if (which < 0 || resInsideList.size <= which) {
                                        return@ListCallbackSingleChoice false
                                    }

                                    val stringValue = resInsideList[which]
                                    val pref = PreferenceManager.getDefaultSharedPreferences(this@SettingsActivity)
                                    pref.edit().putString(b.key, stringValue).apply()
                                    updateStringPreferenceSummary(b)
                                    b.onChange?.invoke(stringValue)
                                    true
                                })
                        .negativeText(android.R.string.cancel)
                        .show()
        )

    }

    /**
     * Opens the license screen on top of this one.
     */
    private fun openLicense() {
        val intent = Intent(this, LicenseActivity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the about screen on top of this one.
     */
    private fun openAbout() {
        val intent = Intent(this, AboutActivity::class.java)
        startActivity(intent)
    }

    /**
     * Checks for a handler before starting the market intent, so a device without a store app gets
     * a toast instead of a failed start.
     */
    private fun openMoreApps() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://search?q=pub:ExampleDeveloper")
        if (this.canHandleIntent(intent)) {
            startActivity(intent)
        } else {
            Toast.makeText(this, R.string.msg_cannot_find_play_store_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Composes a SENDTO mail to the BugReport address with the app name as subject; the body is
     * followed by three line breaks and the device report from buildReport. A device without a
     * mail app gets a toast.
     */
    private fun sendReportEmail(body: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = BugReport.INSTANCE.reportEmail
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        val headers = BugReport.INSTANCE.buildReport(this)
        intent.putExtra(Intent.EXTRA_TEXT, body + "\n\n\n" + headers)
        if (this.canHandleIntent(intent)) {
            startActivity(intent)
        } else {
            Toast.makeText(this, R.string.msg_cannot_find_mail_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing when no failure has been recorded. Otherwise it sends the class, message and
     * stack trace of lastError; Arrays.toString turns the trace into one bracketed,
     * comma-separated line. Because lastError is shared with restore, this reports whichever
     * failure happened last.
     */
    private fun reportBackupFailure() {
        val value = lastError ?: return
        val b = StringBuilder()
                .append("Backup failed:\n")
                .append(value.javaClass.canonicalName)
                .append(": ")
                .append(value.message)
                .append("\n")
                .append(Arrays.toString(value.stackTrace))
        sendReportEmail(b.toString())
    }

    /**
     * Restore counterpart of reportBackupFailure with the same lastError fallback and body format,
     * differing only in the header line.
     */
    private fun reportRestoreFailure() {
        val value = lastError ?: return
        val b = StringBuilder()
                .append("Restore failed:\n")
                .append(value.javaClass.canonicalName)
                .append(": ")
                .append(value.message)
                .append("\n")
                .append(Arrays.toString(value.stackTrace))
        sendReportEmail(b.toString())
    }
}
