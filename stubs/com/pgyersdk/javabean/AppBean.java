// Stand-in for the Pgyer SDK: a newer build offered by the update service.
package com.pgyersdk.javabean;

public class AppBean {
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(String releaseNote, String downloadURL) {
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
