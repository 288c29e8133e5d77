package com.dravodex.adianteapps.lib.html.model;

public class HtmlContents {

    private int dataVersion;
    private String contents;

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
