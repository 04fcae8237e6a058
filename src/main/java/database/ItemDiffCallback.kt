/*
 * Creates the app's SQLite schema with the CREATE statement from DataBases.CreateDB when the
 * database file is first made; the name, cursor factory and version come from the caller.
 */
package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velvilin.renletor.test.DataBases

/**
 * The SQLite helper DbOpenHelper opens: it creates the table DataBases.CreateDB describes.
 */
class ItemDiffCallback(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(DataBases.CreateDB._CREATE0)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
