/*
 * Stores purchase records in the local SQLite table purchase_info so payment data can be reported
 * later. The singleton keeps the context from its first getInstance call; openDataBase must run
 * before any insert, delete or query, since they all use mDatabase. Queries map cursor rows to
 * PurchaseDomain lists through convertToPurchase and return null, not an empty list, when nothing
 * matches or the query throws. A schema version bump drops and recreates the table.
 */
package com.game.platform.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付数据上报本地存储
 */
public class PurchaseDBDao {
    //数据库名称
    private final static String DB_NAME = "purchase.db";
    //数据库版本号
    private final static int DB_VERSION = 2;

    //表名
    private final static String TABLE_NAME = "purchase_info";

    //主键
    private final static String KEY_ID = "id";
    //订单Id
    private final static String KEY_OrderId = "orderId";
    //服务器Id
    private final static String KEY_ServerId = "serverId";
    //服务器名称
    private final static String KEY_ServerName = "serverName";
    //用户Id
    private final static String KEY_OpenId = "openId";
    //角色Id
    private final static String KEY_RoleId = "roleId";
    //角色名称
    private final static String KEY_RoleName = "roleName";
    //角色等级
    private final static String KEY_Level = "level";
    //付费金额
    private final static String KEY_Money = "money";
    //付费币种
    private final static String KEY_Currency = "currency";
    //付费物品
    private final static String KEY_SKU = "sku";

    //上下文
    private Context mContext = null;

    private SQLiteDatabase mDatabase;
    private PurchaseDBOpenHelper mDbOpenHelper;
    private static PurchaseDBDao mPurchaseDBDao;

    /**
     * Only the context passed on the first getInstance call is kept; later calls ignore theirs.
     */
    private PurchaseDBDao(Context context) {
        mContext = context;
    }

    public static PurchaseDBDao getInstance(Context context) {
        if (mPurchaseDBDao == null) {
            mPurchaseDBDao = new PurchaseDBDao(context);
        }
        return mPurchaseDBDao;
    }

    /**
     * Each call builds a new helper; if opening for writing throws SQLException, the handle falls
     * back to one opened for reading.
     */
    public void openDataBase() {
        mDbOpenHelper = new PurchaseDBOpenHelper(mContext, DB_NAME, null, DB_VERSION);

        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();
        } catch (SQLException e) {
            mDatabase = mDbOpenHelper.getReadableDatabase();
        }
    }

    public void closeDataBase() {
        // The null check lets this run before openDataBase without error.
        if (mDatabase != null) {
            mDatabase.close();
        }
    }
    //添加数据
    public long insertData(PurchaseDomain purchase) {
        ContentValues values = new ContentValues();
        values.put(KEY_OrderId, purchase.getOrderId());
        values.put(KEY_ServerId, purchase.getServerId());
        values.put(KEY_OpenId, purchase.getOpenId());
        values.put(KEY_RoleId, purchase.getRoleId());
        values.put(KEY_RoleName, purchase.getRoleName());
        values.put(KEY_Level, purchase.getLevel());
        values.put(KEY_ServerName, purchase.getServerName());
        values.put(KEY_Money, purchase.getMoney());
        values.put(KEY_Currency, purchase.getCurrency());
        values.put(KEY_SKU, purchase.getSku());
        // Every column except id is NOT NULL, so a null getter value makes the insert fail and
        // return -1 instead of the new row id.
        return mDatabase.insert(TABLE_NAME, null, values);
    }
    //删除数据
    public long deleteData(long id) {
        // The numeric id is appended directly to the where clause; the return value is the number
        // of rows deleted.
        return mDatabase.delete(TABLE_NAME, KEY_ID + "=" + id, null);
    }
    //删除数据
    public long deleteData(String orderId) {
        String[] args = {orderId};
        // The order id is bound as a parameter, and every row with that id is removed, duplicates
        // included.
        return mDatabase.delete(TABLE_NAME, KEY_OrderId + "=?", args);
    }
    //删除所有数据
    public long deleteAllData() {
        // A null where clause deletes every row and returns how many were removed.
        return mDatabase.delete(TABLE_NAME, null, null);
    }
    //查询数据
    public List<PurchaseDomain> queryData(long id) {
        try {
            // Matches at most one row, since id is the primary key; any exception becomes a null
            // result.
            Cursor results = mDatabase.query(TABLE_NAME, new String[]{KEY_ID, KEY_OrderId, KEY_ServerId, KEY_RoleId, KEY_RoleName, KEY_Level, KEY_ServerName, KEY_Money, KEY_Currency, KEY_OpenId, KEY_SKU}, KEY_ID + "=" + id, null, null, null, null);
            return convertToPurchase(results);
        } catch (Exception e) {
            return null;
        }
    }
    //查询数据列表
    public List<PurchaseDomain> queryDataList() {
        try {
            Cursor cursor = mDatabase.query(TABLE_NAME, new String[]{KEY_ID, KEY_OrderId, KEY_ServerId, KEY_RoleId, KEY_RoleName, KEY_Level, KEY_ServerName, KEY_Money, KEY_Currency, KEY_OpenId, KEY_SKU}, null, null, null, null, null);
            if (cursor == null) {
                return null;
            } else {
                return convertToPurchase(cursor);
            }
        } catch (Exception e) {
            return null;
        }
    }
    //查询订单号数据
    public List<PurchaseDomain> queryData(String orderId) {
        try {
            // Several rows can share an order id, so the list may hold more than one record.
            Cursor results = mDatabase.query(TABLE_NAME, new String[]{KEY_ID, KEY_OrderId, KEY_ServerId, KEY_RoleId, KEY_RoleName, KEY_Level, KEY_ServerName, KEY_Money, KEY_Currency, KEY_OpenId, KEY_SKU}, KEY_OrderId + "=?", new String[]{orderId}, null, null, null);
            return convertToPurchase(results);
        } catch (Exception e) {
            return null;
        }
    }
    //解析Cursor
    private List<PurchaseDomain> convertToPurchase(Cursor cursor) {
        int resultCounts = cursor.getCount();
        // No rows gives null, so callers must test for null rather than an empty list.
        if (resultCounts == 0 || !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        List<PurchaseDomain> purchaseList = new ArrayList<>();

        for (int i = 0; i < resultCounts; i++) {
            PurchaseDomain purchaseInfo = new PurchaseDomain();
            // Column 0 is the id because KEY_ID comes first in the projection of all three
            // queries.
            purchaseInfo.setId(cursor.getInt(0));
            purchaseInfo.setOrderId(cursor.getString(cursor.getColumnIndex(KEY_OrderId)));
            purchaseInfo.setServerId(cursor.getString(cursor.getColumnIndex(KEY_ServerId)));
            purchaseInfo.setOpenId(cursor.getString(cursor.getColumnIndex(KEY_OpenId)));
            purchaseInfo.setRoleId(cursor.getString(cursor.getColumnIndex(KEY_RoleId)));
            purchaseInfo.setRoleName(cursor.getString(cursor.getColumnIndex(KEY_RoleName)));
            purchaseInfo.setLevel(cursor.getString(cursor.getColumnIndex(KEY_Level)));
            purchaseInfo.setServerName(cursor.getString(cursor.getColumnIndex(KEY_ServerName)));
            purchaseInfo.setMoney(cursor.getString(cursor.getColumnIndex(KEY_Money)));
            purchaseInfo.setCurrency(cursor.getString(cursor.getColumnIndex(KEY_Currency)));
            purchaseInfo.setSku(cursor.getString(cursor.getColumnIndex(KEY_SKU)));
            purchaseList.add(purchaseInfo);
            // The loop is bounded by getCount, so it stops after the last row even though
            // moveToNext's result is not checked.
            cursor.moveToNext();
        }
        // The cursor is closed on both return paths, so callers never close it themselves.
        cursor.close();
        return purchaseList;
    }

    private static class PurchaseDBOpenHelper extends SQLiteOpenHelper {

        /**
         * @param context 上下文
         * @param name    数据库名称
         * @param version 数据库版本号
         */
        public PurchaseDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Level and money are stored as text, matching the String getters used in insertData
            // and convertToPurchase.
            String sql_create = "create table if not exists " + TABLE_NAME + " (" +
                    KEY_ID + " integer primary key autoincrement, " +
                    KEY_OrderId + " text not null, " +
                    KEY_ServerId + " text not null, " +
                    KEY_RoleId + " text not null, " +
                    KEY_RoleName + " text not null, " +
                    KEY_Level + " text not null, " +
                    KEY_ServerName + " text not null, " +
                    KEY_Money + " text not null, " +
                    KEY_Currency + " text not null, " +
                    KEY_SKU + " text not null, " +
                    KEY_OpenId + " text not null" + ");";
            db.execSQL(sql_create);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading drops the table, so any records not yet reported are lost when DB_VERSION
            // rises.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
