/*
 * Stores at most one User in a local ORMLite table through a lazily created, process-wide Dao. The
 * DatabaseHelper is fetched from OpenHelperManager on first use and kept until release(), and
 * saveUser, delUser and queryUser all go through it.
 */
package com.taldevex.app.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.taldevex.app.ui.customer.User;

import java.sql.SQLException;
import java.util.List;

public class Dao {
    /**
     * volatile so the double-checked lock in getInstance hands a fully built Dao to other threads.
     */
    private static volatile Dao mInstance =null;
    private Context mContext = null;
    private DatabaseHelper databaseHelper = null;

    private Dao(Context context){
        mContext = context;
    }
    /**
     * The Context passed on the first call is kept for the process; contexts passed on later calls
     * are ignored.
     */
    public static Dao getInstance(Context context){
        if (mInstance == null) {
            synchronized (Dao.class) {
                if (mInstance == null) {
                    mInstance = new Dao(context);
                }
            }
        }
        return mInstance;
    }

    private DatabaseHelper getHelper() {
        if (databaseHelper == null)
            databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        return databaseHelper;
    }
    public void release() {
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
    /**
     * Deleting every row first keeps the table at one user; an SQLException is only printed, so
     * callers get no signal of failure.
     */
    public void  saveUser(User user){
        try {
            com.j256.ormlite.dao.Dao<User, String> userrDao = getHelper()._getDao(User.class);
            List<User> longinUser = userrDao.queryForAll();
            userrDao.delete(longinUser);
            userrDao.createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void  delUser(){
        try {
            com.j256.ormlite.dao.Dao<User, String> userrDao = getHelper()._getDao(User.class);
            List<User> longinUser = userrDao.queryForAll();
            userrDao.delete(longinUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row, or null when the table is empty or the query throws.
     */
    public User queryUser(){
        User user=null;
        try {
            com.j256.ormlite.dao.Dao<User, String> userrDao = getHelper()._getDao(User.class);
            user=userrDao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }
}
