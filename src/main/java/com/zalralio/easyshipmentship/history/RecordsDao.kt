package com.zalralio.easyshipmentship.history

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Saved search history of the flow search screen, kept in SQLite. Each name is stored once; adding
 * it again moves it to the front.
 */
class RecordsDao(context: Context) {

    private val helper = RecordsHelper(context.applicationContext)

    /**
     * The saved search names, newest first, without duplicates.
     */
    val recordsList: List<String>
        get() {
            val list = mutableListOf<String>()
            helper.readableDatabase.use { db ->
                db.query(
                    TABLE_NAME, arrayOf(COLUMN_NAME), null, null, null, null, "$COLUMN_ID DESC"
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                }
            }
            return list
        }

    /**
     * Saves a search name as the newest record; an earlier record of the same name is removed.
     */
    fun addRecords(name: String) {
        helper.writableDatabase.use { db ->
            db.delete(TABLE_NAME, "$COLUMN_NAME = ?", arrayOf(name))
            db.insert(TABLE_NAME, null, ContentValues().apply { put(COLUMN_NAME, name) })
        }
    }

    private class RecordsHelper(context: Context) :
        SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE_NAME ($COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COLUMN_NAME TEXT NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        private const val DB_NAME = "records.db"
        private const val DB_VERSION = 1
        private const val TABLE_NAME = "records"
        private const val COLUMN_ID = "_id"
        private const val COLUMN_NAME = "name"
    }
}
