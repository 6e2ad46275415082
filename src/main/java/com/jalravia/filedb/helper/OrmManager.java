/*
 * Lazily builds one shared DAO manager over the FileDbHelper singleton. getManager is
 * synchronized, and the context matters only on the first call.
 */
package com.jalravia.filedb.helper;

import android.content.Context;

import com.common.orm.db.base.BaseDaoManager;
import com.common.orm.db.base.BaseOrmHelper;

public class OrmManager extends BaseDaoManager {
    private OrmManager(BaseOrmHelper helper) {
        super(helper);
    }

    private static OrmManager instance = null;

    public static synchronized OrmManager getManager(Context context) {
        if (instance == null) {
            instance = new OrmManager(FileDbHelper.getInstance(context));
        }
        return instance;
    }
}
