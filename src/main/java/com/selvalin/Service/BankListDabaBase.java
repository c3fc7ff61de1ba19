/*
 * SQLiteOpenHelper for the bank list database file. The first time the file is opened, it creates
 * one bankList table with an autoincrement id, bid and bank_name.
 */
package com.selvalin.Service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BankListDabaBase extends SQLiteOpenHelper {
    public static String DataBaseName = "BankListDataBase.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which is empty and leaves the table as
     * it is.
     */
    public static int DbVersion = 1;

    public BankListDabaBase(Context context) {
        super(context, DataBaseName, null, DbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql_BankList = "create table bankList(id integer primary key autoincrement,bid varchar(50),bank_name varchar(50))";

        db.execSQL(sql_BankList);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
