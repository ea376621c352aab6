package com.calroro.w10launcher;

/** Posted (sticky) on EventBus by the FTP and SFTP services whenever one starts or stops. */
public class ServerStateChangedEvent {
}
