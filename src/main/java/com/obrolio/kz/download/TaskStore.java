/*
 * Keeps download tasks in one in-memory list mirrored to a tab-separated file, one line per task
 * with type, state, URL and path. init replaces the shared instance and reloads the file. keep
 * updates the list by file path and rewrites the whole file.
 */
package com.obrolio.kz.download;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Keeps download tasks across restarts, one line each in the app's private storage. */
public class TaskStore {
    /**
     * Null until init; DownloadDispatcher.getManager calls init on first use.
     */
    private static TaskStore instance;
    private File store;
    private List<DownloadTask> tasks = new ArrayList<DownloadTask>();

    private TaskStore(File store) {
        this.store = store;
        // A missing file, as on a first run, leaves the list empty.
        try (BufferedReader reader = new BufferedReader(new FileReader(store))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                // The field order matches keep's writer: type, state, URL, path.
                DownloadTask task = new DownloadTask(fields[2], new File(fields[3]), Integer.parseInt(fields[0]));
                task.state = Integer.parseInt(fields[1]);
                // Loaded tasks get this store, so DownloadDispatcher will resume and save them.
                task.setManager(this);
                this.tasks.add(task);
            }
        } catch (IOException e) {
        }
    }

    public static void init(Context context) {
        instance = new TaskStore(new File(context.getFilesDir(), "tasks"));
    }

    public static TaskStore getInstance() {
        return instance;
    }

    public List<DownloadTask> getTasks() {
        return this.tasks;
    }

    /** Puts the task in place of the kept task for the same file, or adds it, and writes the store. */
    public void keep(DownloadTask task) {
        int i = 0;
        // File.equals compares paths, so the same file under a different path spelling counts as a
        // new task.
        while (i < this.tasks.size() && !this.tasks.get(i).getFile().equals(task.getFile())) {
            i++;
        }
        if (i < this.tasks.size()) {
            this.tasks.set(i, task);
        } else {
            this.tasks.add(task);
        }
        // The file is truncated and rewritten with every kept task on each call.
        try (FileWriter writer = new FileWriter(this.store)) {
            for (DownloadTask kept : this.tasks) {
                writer.write(kept.type + "\t" + kept.state + "\t" + kept.getUrl() + "\t" + kept.getFile().getPath() + "\n");
            }
        } catch (IOException e) {
        }
    }
}
