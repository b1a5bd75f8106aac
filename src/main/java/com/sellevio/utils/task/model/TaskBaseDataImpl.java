package com.sellevio.utils.task.model;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.utils.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The task system's store: objects serialized to files under files/task_data, numbers in
 * AppStart.cache.
 */
public class TaskBaseDataImpl {

    private static final TaskBaseDataImpl instance = new TaskBaseDataImpl();

    private TaskBaseDataImpl() {
    }

    public static TaskBaseDataImpl getInstance() {
        return instance;
    }

    private File file(String key) {
        return new File(AppStart.mApp.getFilesDir(), "task_data/" + key);
    }

    /**
     * @return the object saved under key, or null
     */
    public synchronized Object queryObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            DLog.e(e);
            return null;
        }
    }

    /**
     * Saves a serializable object under key; null deletes it.
     */
    public synchronized void saveObject(String key, Object object) {
        File file = file(key);
        if (object == null) {
            file.delete();
            return;
        }
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * @return the number saved under key, 0 when there is none
     */
    public long queryLongData(String key) {
        try {
            return Long.parseLong(AppStart.cache.getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void saveLongData(String key, long value) {
        AppStart.cache.put(key, String.valueOf(value));
    }
}
