/*
 * Holds an FTP port and a storage directory, both fixed at construction and read afterwards only
 * through the getters.
 */
package com.calroro.w10launcher;

/** The settings the file servers read. */
public class PrefsBean {

    private final int ftpPort;
    private final String storageDir;

    public PrefsBean(int ftpPort, String storageDir) {
        this.ftpPort = ftpPort;
        this.storageDir = storageDir;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    public String getStorageDir() {
        return storageDir;
    }
}
