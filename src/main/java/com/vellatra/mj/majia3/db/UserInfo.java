/*
 * A SQLite helper over the single-table database user.db, which holds at most one local user with
 * a name and a mobile. saveUser deletes every row before inserting, so the LIMIT 1 read in getUser
 * returns the last saved user, or null when the table is empty. Both methods close the helper when
 * they finish.
 */
package com.vellatra.mj.majia3.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellatra.mj.majia3.model.User;

/**
 * 本地用户表
 */
public class UserInfo extends SQLiteOpenHelper {

    public UserInfo(Context context) {
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (name TEXT, mobile TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasData() {
        // Runs a full query each time, opening and closing the database.
        return getUser() != null;
    }

    public User getUser() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT name, mobile FROM user LIMIT 1", null)) {
            return cursor.moveToFirst() ? new User(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            close();
        }
    }

    public void saveUser(User user) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM user");
        // Bound arguments store names containing quotes or other SQL characters as plain text.
        db.execSQL("INSERT INTO user (name, mobile) VALUES (?, ?)", new Object[]{user.getName(), user.getMobile()});
        close();
    }
}
