/*
 * Serializable record of one media file holding its name, path, a time value and a saved flag,
 * with setters for all but the flag.
 */
package com.pellatra.whatsweb;

import java.io.Serializable;

public class StatusItem implements Serializable {
    String fileName = "", filePath="";
    boolean saved = false;
    long time = 0;

    public void setTime(long time){
        this.time=time;
    }

    public void setPath(String filePath){
        this.filePath=filePath;
    }

    public void setFileName(String fileName){
        this.fileName=fileName;
    }
}
