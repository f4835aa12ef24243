package database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import ui.adapters.UserCredentials

/** The users remembered on this device, suggested on the login screen. */
class UserDB(context: Context) : SQLiteOpenHelper(context, "users.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE users (user_name TEXT PRIMARY KEY, password TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getSavedUsers(): ArrayList<UserCredentials> = use {
        val users = ArrayList<UserCredentials>()
        readableDatabase.query("users", arrayOf("rowid", "user_name", "password"), null, null, null, null, "user_name")
            .use { c ->
                while (c.moveToNext()) users.add(UserCredentials(c.getString(0), c.getString(1), c.getString(2)))
            }
        users
    }

    fun saveUser(userName: String, password: String) {
        val values = ContentValues().apply {
            put("user_name", userName)
            put("password", password)
        }
        use { writableDatabase.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE) }
    }
}
