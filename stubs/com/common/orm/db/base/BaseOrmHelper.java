// Stand-in for the maker's ORM helper library (not served): an ORMLite open helper for one file name and version.
package com.common.orm.db.base;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The subclass creates and upgrades its tables in onCreate and onUpgrade.
 */
public abstract class BaseOrmHelper extends OrmLiteSqliteOpenHelper {

    public BaseOrmHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }
}
