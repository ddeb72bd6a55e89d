/*
 * Data for one download: its URL, target file, type code, state and the store that keeps it, if
 * any.
 */
package com.obrolio.kz.download;

import java.io.File;

/** A file to fetch: state 0 waiting, 2 finished, 3 failed, 4 stopped with a partial file kept. */
public class DownloadTask {
    private String url;
    private File file;
    /**
     * Package-private so TaskStore can restore and write type and state directly.
     */
    int type;
    int state;
    private Object extra;
    /**
     * Null for a one-off download. DownloadDispatcher then neither resumes the file nor keeps a
     * partial one, and does not save the task.
     */
    private TaskStore manager;

    public DownloadTask(String url, File file, int type) {
        this.url = url;
        this.file = file;
        this.type = type;
    }

    public String getUrl() {
        return this.url;
    }

    public File getFile() {
        return this.file;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public TaskStore getManager() {
        return this.manager;
    }

    public void setManager(TaskStore manager) {
        this.manager = manager;
    }
}
