/*
 * Serializable record of one status file, with the same fields and toString layout as ModelSaved
 * but a separate type, so neither can stand in for the other. selected starts false and is changed
 * only from outside.
 */
package com.pellatra.whatsweb.StatusSaver.model;

import java.io.Serializable;

public class ModelStatus implements Serializable{

    public int fileType;
    public String filePath, fileName;
    public boolean selected = false;

    public ModelStatus(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "ModelStatus{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }


}
