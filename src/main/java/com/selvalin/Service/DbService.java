/*
 * Data access over two SQLite helpers: province, city and district rows live in the
 * ProvinceCityDateBase file, and bank rows live in BankListDabaBase. Search methods open a
 * database and map cursor columns 1 and 2 into entities; column 0 is the autoincrement id. They
 * close the cursor and database and return the list, which is empty when no rows match. Insert
 * methods bind values as ? parameters and return true; if execSQL fails, it throws instead of
 * returning.
 */
package com.selvalin.Service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvalin.entity.BankListPo;
import com.selvalin.entity.City;
import com.selvalin.entity.Province;
import com.selvalin.entity.QU;

import java.util.ArrayList;
import java.util.List;

public class DbService {
    BankListDabaBase dabaBase;
    private ProvinceCityDateBase dbHelper;

    public DbService(Context context) {
        dbHelper = new ProvinceCityDateBase(context);
        dabaBase = new BankListDabaBase(context);
    }

    public List<Province> Search_Province() {
        List<Province> list = new ArrayList<Province>();
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();
        String sql = "select * from province";
        // 执行rawQuery()语句获取游标
        Cursor cursor = sdb.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Province city = new Province();
                // select * keeps the table's column order, so index 1 is text and index 2 is name,
                // as created in ProvinceCityDateBase.
                city.setText(cursor.getString(1));
                city.setName(cursor.getString(2));
                list.add(city);
            }
            cursor.close();
        }
        sdb.close();
        return list;
    }

    public List<City> Search_City(int name) {
        List<City> list = new ArrayList<City>();
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();
        // The int is concatenated into the SQL as a numeric literal. For example, 5 gives: select
        // * from city where name=5.
        String sql = "select * from city where name=" + name;
        // 执行rawQuery()语句获取游标
        Cursor cursor = sdb.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                City city = new City();
                city.setText(cursor.getString(1));
                city.setName(cursor.getString(2));
                list.add(city);
            }
            cursor.close();
        }
        sdb.close();
        return list;
    }

    public List<BankListPo> Search_ALLBank() {
        List<BankListPo> list = new ArrayList<BankListPo>();
        SQLiteDatabase sdb = dabaBase.getReadableDatabase();
        String sql = "select * from bankList";
        // 执行rawQuery()语句获取游标
        Cursor cursor = sdb.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BankListPo bankListPo = new BankListPo();
                // setId gets bid from column 1, not the autoincrement id in column 0.
                bankListPo.setId(cursor.getString(1));
                bankListPo.setName(cursor.getString(2));
                list.add(bankListPo);
            }
            cursor.close();
        }
        sdb.close();
        return list;
    }

    /**
     * Returns true when at least one district row has both the given text and name. Both values
     * are bound as ? parameters, so they are matched literally.
     */
    public boolean Search_District(String text, String name) {
        boolean isSuccess = true;
        SQLiteDatabase sdb = dbHelper.getReadableDatabase(); //获得一个只读的数据库
        String sql = "select * from district where text=? and name=?";
        // 执行rawQuery()语句获取游标
        Cursor cursor = sdb.rawQuery(sql, new String[]{text, name});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    public boolean insert_Province(Province province) {
        // getReadableDatabase normally returns the same writable database as getWritableDatabase,
        // which lets execSQL insert through it.
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();

        String sql = "insert into province(text,name) values(?,?)";
        // 执行SQL语句
        Object obj[] = {province.getText(), province.getName()};
        sdb.execSQL(sql, obj);

        return true;
    }

    public boolean insert_City(City city) {
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();

        String sql = "insert into city(text,name) values(?,?)";
        // 执行SQL语句
        Object obj[] = {city.getText(), city.getName()};
        sdb.execSQL(sql, obj);

        return true;
    }

    public boolean insert_District(QU qu) {
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();
        String sql = "insert into district(text,name) values(?,?)";
        // 执行SQL语句
        Object obj[] = {qu.getText(), qu.getName()};
        sdb.execSQL(sql, obj);
        return true;
    }

    public boolean insert_Bank(BankListPo bankListPo) {
        SQLiteDatabase sdb = dabaBase.getReadableDatabase();

        String sql = "insert into bankList(bid,bank_name) values(?,?)";
        // 执行SQL语句
        Object obj[] = {bankListPo.getId(), bankListPo.getName()};
        sdb.execSQL(sql, obj);

        return true;
    }
}
