/*
 * Keeps text content in an ORMLite table, with one FileInfo row looked up by file name. All access
 * goes through the OrmManager singleton. Writes look up an existing row first so that
 * createOrUpdate rewrites it. Reads turn a missing row or a failed query into an empty string.
 */
package com.jalravia.filedb;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.jalravia.filedb.entity.FileInfo;
import com.jalravia.filedb.helper.OrmManager;

/**
 * 本地文件存储
 */
public class FileInfoStore {
    /**
     * Created eagerly and holds no state, so any thread can share it.
     */
    private static FileInfoStore instance = new FileInfoStore();

    public static FileInfoStore getInstance() {
        return instance;
    }

    /**
     * Reuses the row found by name so its id makes createOrUpdate update in place. queryFileInfo
     * returns null on failure, and that also leads to a fresh record.
     */
    private int upsertFileInfo(Context context, String fileName, String fileContent) {
        FileInfo fileInfo = queryFileInfo(context, fileName);
        if (fileInfo == null) {
            fileInfo = new FileInfo();
        }
        fileInfo.setFileName(fileName);
        fileInfo.setFileContent(fileContent);
        return OrmManager.getManager(context).createOrUpdate(FileInfo.class, fileInfo);
    }

    public int saveFileContent(Context context, String fileName, String fileContent) {
        int rtnValue;
        try {
            rtnValue = upsertFileInfo(context, fileName, fileContent);
        } catch (Exception e) {
            e.printStackTrace();
            // one retry after a failed write
            rtnValue = upsertFileInfo(context, fileName, fileContent);
        }
        return rtnValue;
    }

    /**
     * Never returns null unless a stored row holds null content. An absent row or any exception
     * yields "".
     */
    public String readFileContent(Context context, String fileName) {
        String rtnValue = "";
        try {
            FileInfo fileInfo = queryFileInfo(context, fileName);
            if (fileInfo != null) {
                rtnValue = fileInfo.getFileContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnValue;
    }

    /**
     * Only the first row matching fileName is returned. Any ORM exception is printed and gives
     * null.
     */
    public FileInfo queryFileInfo(Context context, String fileName) {
        FileInfo fileInfo = null;
        try {
            QueryBuilder<FileInfo, ?> fileInfoQb = OrmManager.getManager(context).queryBuilder(FileInfo.class);
            fileInfoQb.where().eq("fileName", fileName);

            fileInfo = OrmManager.getManager(context).queryForFirst(FileInfo.class, fileInfoQb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileInfo;
    }
}
