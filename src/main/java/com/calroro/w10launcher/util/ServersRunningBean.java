/*
 * Holds a one-time snapshot of whether the FTP and SFTP servers run, as built by
 * checkServicesRunning.
 */
package com.calroro.w10launcher.util;

/** Which of the file servers run. */
public class ServersRunningBean {

    public final boolean ftp;
    public final boolean sftp;

    public ServersRunningBean(boolean ftp, boolean sftp) {
        this.ftp = ftp;
        this.sftp = sftp;
    }

    public boolean atLeastOneRunning() {
        return ftp || sftp;
    }
}
