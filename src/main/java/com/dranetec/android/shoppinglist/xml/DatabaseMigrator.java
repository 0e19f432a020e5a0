/*
 * Brings stored shopping-list data up to the level held in targetVersion, and records the level
 * reached in default shared preferences under the MIGRATION_VERSION key. Callers check
 * needsMigration, then subscribe to observeMigration. Each subscription runs performMigration,
 * which reads the stored level and, below 2, recounts every list and re-saves lists missing from
 * the collected tree. It then stores targetVersion and emits an XmlSuccess as its result.
 */
package com.dranetec.android.shoppinglist.xml;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dranetec.android.shoppinglist.dao.ShoppingListDao;
import com.dranetec.android.shoppinglist.entity.ShoppingList;
import com.dranetec.android.shoppinglist.support.SettingKey;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * データベースのマイグレーションスクリプトを実行します。
 */
public final class DatabaseMigrator
{
    private final Context context;
    // 現在のバージョン
    private static int targetVersion = 2;

    public DatabaseMigrator(Context context)
    {
        super();
        this.context = context;
    }

    /**
     * リストを再帰的に集めます
     * @param map リスト
     * @param listId リスト ID
     */
    private final void collectLists(LinkedHashMap<Integer, ShoppingList> map, Integer listId) {
        List<ShoppingList> queryResult = new ShoppingListDao(context).findAll(null);
        for(ShoppingList item : queryResult) {
            // Map.put returns null only for an ID not yet present, so recursion descends once per
            // new ID and stops on repeats, which bounds the depth by the number of distinct list
            // IDs.
            if(map.put(item.getId(), item) == null) {
                collectLists(map, item.getId());
            }
        }
    }

    /**
     * アプリのデータベースバージョンを取得します。
     * @return 移行済みのバージョン
     */
    private final int getMigrationVersion() {
        // Defaults to 0 when nothing was ever stored, which is below every threshold, so a fresh
        // install runs all steps.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SettingKey.MIGRATION_VERSION.getKey(), 0);
    }

    /**
     * 移行処理を実施します。
     * @return 処理結果を格納している例外。中身は成功XMLのみ。
     */
    private final Throwable performMigration() {
        int migrationVersion = getMigrationVersion();

        // A stored level of 0 or 1 runs the steps; a level of 2 or higher goes straight to
        // recording the level.
        if(migrationVersion < 2) {
            // リストの件数を補正する。
            ShoppingListDao dao = new ShoppingListDao(context);
            List<ShoppingList> lists = dao.findAll(null);
            for(ShoppingList list : lists) {
                // Counts are refreshed before the lists are re-read below, so the lists saved
                // later carry the corrected totals.
                dao.refreshCounts(list.getId());
            }
            // リストの再構成を行う。
            LinkedHashMap<Integer, ShoppingList> tree = new LinkedHashMap<>();
            collectLists(tree, null);
            // Lists are read again after the recount, and any list whose ID is absent from the
            // tree is gathered for saving.
            List<ShoppingList> wrongLocatedLists = new ShoppingListDao(context).findAll(null);
            ArrayList<ShoppingList> correctedLists = new ArrayList<>();
            for(ShoppingList list : wrongLocatedLists) {
                if(!tree.containsKey(list.getId())) {
                    correctedLists.add(list);
                }
            }
            // 正しい配置に修正する。
            for(ShoppingList list : correctedLists) {
                dao.save(list);
            }
        }

        // The level is written only after the steps return, so an exception in them leaves the old
        // level stored and the steps run again on the next subscription; apply writes
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putInt(SettingKey.MIGRATION_VERSION.getKey(), targetVersion)
            .apply();

        // Success is reported as an XmlSuccess instance, the same Throwable-valued result that the
        // XML reader and writer return.
        return new XmlSuccess();
    }

    /**
     * データベース移行処理を実行する必要があるかを判定します。
     * @return 移行処理が必要なら true
     */
    public final boolean needsMigration() {
        int migrationVersion = getMigrationVersion();
        return migrationVersion < targetVersion;
    }

    /**
     * データベースの移行処理を行います
     * @return 移行処理の結果を流す Observable
     */
    public final Observable<Throwable> observeMigration() {
        // defer postpones performMigration until subscription and reruns it for each subscriber,
        // and an exception thrown while building the inner Observable reaches the subscriber as an
        // error instead of escaping observeMigration.
        return Observable.defer(new Callable() {
            public final Observable<Throwable> callMigration() {
                return Observable.just(DatabaseMigrator.this.performMigration());
            }
            @Override
            public Object call() {
                return callMigration();
            }
        });
    }
}
