/*
 * ORMLite table row pairing a file name with stored text. This class can set the name but has no
 * getter for it; the content can be both set and read.
 */
package com.jalravia.filedb.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored key-value pair: the content saved under a file name.
 */
@DatabaseTable
public class FileInfo {
    /**
     * Generated on insert; createOrUpdate updates the row when it is set.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Name and content columns take ORMLite's default column names, which are the field names.
     */
    @DatabaseField
    private String fileName;
    @DatabaseField
    private String fileContent;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
}
