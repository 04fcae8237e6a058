/*
 * Wraps one SQLite database file for simple row operations on the table defined in
 * DataBases.CreateDB. open() must run first: it builds the helper and opens a writable database.
 * Until then, every operation sees a null database and returns null, false or nothing. close()
 * closes that database but keeps the helper reference.
 */
package com.velvilin.renletor.test

import database.ItemDiffCallback

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class DbOpenHelper(private val context: Context) {

    private var openHelper: ItemDiffCallback? = null
    private var database: SQLiteDatabase? = null

    fun create() {
        // Does nothing before open(), because openHelper is still null.
        openHelper?.onCreate(database)
    }

    fun open(): DbOpenHelper? {
        openHelper = ItemDiffCallback(context, "InnerDatabase(SQLite).db", null, 1)
        database = openHelper?.writableDatabase
        return this
    }

    fun close() {
        database?.close()
    }

    companion object

    /**
     * Returns the new row ID from insert, or null if open() has not run.
     */
    fun insertColumn(id: Int, test: String): Long? {
        val values = ContentValues()
        values.put(DataBases.CreateDB.ID, id)
        values.put(DataBases.CreateDB.TEST, test)
        return database?.insert(DataBases.CreateDB._TABLENAME0, null, values)
    }

    // 渡したID値をもつカラムを削除
    fun deleteColumn(id: Long): Boolean {
        // The where clause is built from the id, so id 3 gives "_id=3". The result is true only
        // when at least one row was removed.
        return (database?.delete(
            DataBases.CreateDB._TABLENAME0,
            DataBases.CreateDB.ID + "=" + id,
            null
        ) ?: 0) > 0
    }

    // テーブルのカラムをすべて削除
    fun deleteAllColumns() {
        database?.delete(DataBases.CreateDB._TABLENAME0, null, null)
    }

    //全カラム取得
    fun selectColumns(): Cursor? {
        return database?.query(DataBases.CreateDB._TABLENAME0, null, null, null, null, null, null)
    }


    fun updateColumn(id: Long, test: String): Boolean {
        val values = ContentValues()
        values.put(DataBases.CreateDB.TEST, test)
        // Only the test column changes; the result is true when at least one row matched the id.
        return (database?.update(
            DataBases.CreateDB._TABLENAME0,
            values,
            DataBases.CreateDB.ID + "=" + id,
            null
        ) ?: 0) > 0
    }

    // 指定した順序で全行を取得
    fun sortColumn(sort: String): Cursor? {
        // The sort text is placed after ORDER BY as given, so "test DESC" sorts by the test column
        // in reverse.
        return database?.rawQuery(
            "SELECT * FROM " + DataBases.CreateDB._TABLENAME0 + " ORDER BY " + sort + ";",
            null
        )
    }
}
