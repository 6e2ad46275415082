// Stand-in for the maker's ORM helper library (not served): DAO calls handed on to ORMLite.
package com.common.orm.db.base;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Works on the tables of one helper. Writes and table changes throw unchecked exceptions.
 */
public class BaseDaoManager {
    private final BaseOrmHelper helper;

    public BaseDaoManager(BaseOrmHelper helper) {
        this.helper = helper;
    }

    private <T> Dao<T, ?> dao(Class<T> clazz) throws SQLException {
        return helper.getDao(clazz);
    }

    /**
     * Inserts the row, or updates it when its id already exists. Returns the lines changed.
     */
    public <T> int createOrUpdate(Class<T> clazz, T data) {
        try {
            return dao(clazz).createOrUpdate(data).getNumLinesChanged();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> QueryBuilder<T, ?> queryBuilder(Class<T> clazz) throws SQLException {
        return dao(clazz).queryBuilder();
    }

    /**
     * Returns the first row the query finds, or null.
     */
    public <T> T queryForFirst(Class<T> clazz, QueryBuilder<T, ?> queryBuilder) throws SQLException {
        return dao(clazz).queryForFirst(queryBuilder.prepare());
    }

    public int createTable(Class<?> clazz) {
        try {
            return TableUtils.createTable(helper.getConnectionSource(), clazz);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public int dropTable(Class<?> clazz) {
        try {
            return TableUtils.dropTable(helper.getConnectionSource(), clazz, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
