/*
 * Holds the column names, table name and create-table SQL that DbOpenHelper uses for its single
 * table.
 */
package com.velvilin.renletor.test

import android.provider.BaseColumns

class DataBases {

    object CreateDB : BaseColumns {

        const val ID = "_id"
        const val TEST = "test"
        const val _TABLENAME0 = "testable"

        const val _CREATE0 = "create table if not exists " + _TABLENAME0 + "(" + ID + " integer primary key not null, " + TEST + " text not null );"
    }
}
