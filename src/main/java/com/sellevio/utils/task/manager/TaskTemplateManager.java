package com.sellevio.utils.task.manager;

import android.text.TextUtils;

import com.sellevio.utils.task.util.TaskConstant;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.FileUtils;
import com.sellevio.utils.utils.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The task template's files: the downloaded zip and the folder it unzips to.
 */
public class TaskTemplateManager {

    private static final TaskTemplateManager instance = new TaskTemplateManager();

    private TaskTemplateManager() {
    }

    public static TaskTemplateManager getInstance() {
        return instance;
    }

    /**
     * @return the zip's name without ".zip", e.g. "offer_v1" for "/task/offer_v1.zip"; null for
     * an empty path
     */
    public String getTemplateName(String templatePath) {
        if (TextUtils.isEmpty(templatePath)) {
            return null;
        }
        String name = templatePath.substring(templatePath.lastIndexOf('/') + 1);
        return name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
    }

    /**
     * @return the zip saved as dir/name.zip, or null
     */
    public File saveZipTemplate(Response response, String name, String dir) {
        if (response == null || response.responseContent == null || response.responseContent.length == 0) {
            return null;
        }
        File zip = new File(dir, name + ".zip");
        zip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(response.responseContent);
            return zip;
        } catch (IOException e) {
            DLog.e(e);
            return null;
        }
    }

    /**
     * Unzips name.zip into the folder name beside it.
     */
    public void unZipFile(File zip) {
        String name = zip.getName().substring(0, zip.getName().length() - 4);
        try {
            FileUtils.unzipFiles(zip, new File(zip.getParentFile(), name).getPath());
        } catch (IOException e) {
            DLog.e(e);
        }
    }

    /**
     * Deletes all in the template folder but the template name: its zip and older templates.
     */
    public void deleteTemplate(String name) {
        File[] files = new File(TaskConstant.defaultTemplatePubPath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].getName().equals(name)) {
                delete(files[i]);
            }
        }
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
