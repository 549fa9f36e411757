/*
 * Opens the app's SQLite file through ORMLite and creates the User table on first open. On any
 * schema version change it drops that table and builds it again, and it hands out DAOs through one
 * helper.
 */
package com.taldevex.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taldevex.app.ui.customer.User;

import java.sql.SQLException;

/** The app's local database: the signed-in user's row. */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "taldevex.db";
    /**
     * Raising this makes existing installs run onUpgrade, which deletes every stored User row.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, User.class);
        } catch (SQLException e) {
            // The overridden callbacks cannot throw the checked SQLException, so a failure
            // surfaces unchecked and aborts the database open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a table that is already missing does not stop the
            // rebuild.
            TableUtils.dropTable(connectionSource, User.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Runs after the drop so the table comes back with the current User layout.
        onCreate(database, connectionSource);
    }

    public <D extends Dao<T, ?>, T> D _getDao(Class<T> clazz) throws SQLException {
        return getDao(clazz);
    }
}
