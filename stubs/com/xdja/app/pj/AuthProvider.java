// Stand-in for the sign-in/authentication component, which is another app (authority com.xdja.app.pj); it always refuses.
package com.xdja.app.pj;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Not in this app's manifest: a test or the start registers it with
 * {@code Robolectric.setupContentProvider(AuthProvider.class, "com.xdja.app.pj")}.
 * Answers one row: resultCode "1", message "未登录", no billStr.
 */
public class AuthProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"resultCode", "message", "billStr"});
        cursor.addRow(new Object[]{"1", "未登录", ""});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
