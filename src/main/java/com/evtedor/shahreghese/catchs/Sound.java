/*
 * Plain serializable record of one tbl_sounds row, filled column by column by SoundsDbManager.
 * Every string field starts empty and the id starts at 0, so a record whose row was never found
 * keeps those defaults.
 */
package com.evtedor.shahreghese.catchs;

import java.io.Serializable;

public class Sound implements Serializable {

    /**
     * getSoundById returns a Sound with this default 0 id when no row matches.
     */
    private int id = 0;
    private String sound_name = "";
    private String sound_bg = "";
    /**
     * SoundsAdapter resolves this value as a drawable file name to load the row image.
     */
    private String sound_vagon = "";
    private String img_1 = "";
    private String img_2 = "";
    private String img_3 = "";
    private String img_4 = "";

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setSound_name(String sound_name) {
        this.sound_name = sound_name;
    }

    public String getSound_name() {
        return this.sound_name;
    }

    public void setSound_bg(String sound_bg) {
        this.sound_bg = sound_bg;
    }

    public String getSound_bg() {
        return this.sound_bg;
    }

    public void setSound_vagon(String sound_vagon) {
        this.sound_vagon = sound_vagon;
    }

    public String getSound_vagon() {
        return this.sound_vagon;
    }

    public void setImg_1(String img_1) {
        this.img_1 = img_1;
    }

    public String getImg_1() {
        return this.img_1;
    }

    public void setImg_2(String img_2) {
        this.img_2 = img_2;
    }

    public String getImg_2() {
        return this.img_2;
    }

    public void setImg_3(String img_3) {
        this.img_3 = img_3;
    }

    public String getImg_3() {
        return this.img_3;
    }

    public void setImg_4(String img_4) {
        this.img_4 = img_4;
    }

    public String getImg_4() {
        return this.img_4;
    }
}
