/*
 * SQLiteOpenHelper for the region database. The first time the file is opened, onCreate builds
 * three tables of the same shape (province, city and district), each with an autoincrement id
 * followed by text and name. That column order matters because DbService reads province and city
 * rows by indexes 1 and 2. onUpgrade is empty, so raising DbVersion keeps the existing tables.
 */
package com.selvalin.Service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProvinceCityDateBase extends SQLiteOpenHelper {
    public static String DataBaseName = "ProvinceCityDabeBase.db";
    public static int DbVersion = 1;

    public ProvinceCityDateBase(Context context) {
        super(context, DataBaseName, null, DbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql_Province = "create table province(id integer primary key autoincrement,text varchar(50),name varchar(50))";
        String sql_City = "create table city(id integer primary key autoincrement,text varchar(50),name varchar(50))";
        String sql_District = "create table district(id integer primary key autoincrement,text varchar(50),name varchar(50))";
        db.execSQL(sql_Province);
        db.execSQL(sql_City);
        db.execSQL(sql_District);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
