package com.talrilia.i4season.uirelated.filenodeopen.videoplay.bean;

/**
 * One audio or subtitle track offered in SubtitleOrAudioListDialog: its track id, the text shown
 * and whether it is the chosen one.
 */
public class SubtitleOrAudioBean {

    private int id;
    private String showContent;
    private boolean selected;

    public SubtitleOrAudioBean(int id, String showContent, boolean selected) {
        this.id = id;
        this.showContent = showContent;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getShowContent() {
        return showContent;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the selected flag changes after construction; the id and the shown text stay fixed for
     * the bean's life.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
