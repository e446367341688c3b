/*
 * Serializable holder for a bitmap with a name, a selection flag and a time, with setters for all
 * but the flag.
 */
package com.pellatra.whatsweb;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Thumbnail implements Serializable {
    Bitmap bitmap;
    String name = "";
    boolean selected = false;
    long time = 0;

    public void setTime(long time){
        this.time=time;
    }
    public void setBitmap(Bitmap img){
        this.bitmap=img;
    }
    public void setName(String name){
        this.name=name;
    }

}
