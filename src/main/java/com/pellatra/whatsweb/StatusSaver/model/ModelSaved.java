/*
 * Serializable record of one saved status file: its type code, path and name, plus a selected flag
 * that starts false. Being Serializable lets a list of these pass through Intent extras and
 * Bundles, as AppForestSavedDetails does; fileType 2 is the value it checks before playing the
 * first page.
 */
package com.pellatra.whatsweb.StatusSaver.model;

import java.io.Serializable;

public class ModelSaved implements Serializable{

    public int fileType;
    public String filePath, fileName;
    public boolean selected = false;

    public ModelSaved(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "ModelSaved{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }

}
