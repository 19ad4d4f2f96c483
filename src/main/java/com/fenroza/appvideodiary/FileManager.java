/*
 * Gives one shared instance for file work on external storage: the videodiary.json config, the
 * folder and name for each new recording, and whole-file text read and write. getConfig creates
 * the config with a default JSON body when it is missing, and the no-argument form needs
 * initContext to have set the context. New video files are named from the config's video count, so
 * ListVideo must load first.
 */
package com.fenroza.appvideodiary;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class FileManager {

    private FileManager() {}

    /**
     * Created lazily on the first getInstance call and kept for the process.
     */
    private static FileManager instance = null;
    public static FileManager getInstance() {
        if (instance == null)
            instance = new FileManager();
        return instance;
    }
    private static boolean isInternal = true;

    /**
     * Starting config body: no diaries, a video count of zero and the flag e set to true.
     */
    private final String CONFIG_DEFAULT = "{\"diaries\":[],\"videoNum\":0,\"e\":true}";
    public Context c = null;

    public void initContext(Context c) {
        this.c = c;
    }

    /**
     * Returns null when no context is passed; otherwise the file is created and filled with the
     * default on first use.
     */
    public File getConfig(Context context) throws IOException {
        if (context != null) {
            if (getDir() != null) {
                File file = new File(getDir(), "videodiary.json");
                if (!file.exists()) {
                    file.createNewFile();
                    writeFile(file, CONFIG_DEFAULT);
                }

                return file;
            }
        }
        return null;
    }

    /**
     * Same as above, but checks the context stored by initContext, and writeFile creates the
     * missing file.
     */
    public File getConfig() throws IOException {
        if (c != null) {
            if (getDir() != null) {
                File file = new File(getDir(), "videodiary.json");
                if (!file.exists()) {
                    writeFile(file, CONFIG_DEFAULT);
                }

                return file;
            }
        }
        return null;
    }

    /**
     * True only when external storage is mounted read-write.
     */
    public boolean isESW() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }

        return false;
    }
    /**
     * Also true for read-only mounts.
     */
    public boolean isESR() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }

        return false;
    }


    public File getPathForNewVideo() throws IOException {
        if (getDir() != null) {
            File dir = new File(getDir(), "Video diary");
            dir.mkdirs();

            //Make video File
            ListVideo.Config config = ListVideo.getInstance().getInfo();
            if (config == null) return null;

            int videoNum = config.numOfVideos;
            // The name comes from the config's numOfVideos, so the count must be updated after
            // each save, or the next recording gets the same file.
            File file = new File(dir, Worker.intToStrExtended(videoNum) + ".vvd");
            file.createNewFile();

            return file;
        }
        return null;
    }

    public File getDir() {
        return Environment.getExternalStorageDirectory();
    }

    public File getAlbumStorageDir(Context context, String albumName) {
        File file = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_MOVIES), albumName);
        // The File is returned whether or not mkdirs made it; mkdirs returns false both on failure
        // and when the folder already exists.
        if (!file.mkdirs()) {
            Log.e("FileManager", "Directory not created");
        }
        return file;
    }

    public boolean isExists(String path) {
        File file = new File(path);
        return file.exists();

    }

    /* READ FILE */
    public String readFile(File file) {
        String result = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(file.getAbsoluteFile()));

            // Lines are joined with no separator, so line breaks are lost; this suits the one-line
            // JSON config.
            for(;;) {
                String line = br.readLine();
                if (line == null)
                    break;
                result += line;
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure, including a missing file, returns null, not a partial string.
            result = null;
        }
        return result;
    }

    /* WRITE TO FILE */
    public FileManager writeFile(File file, String content) {
        try {
            // PrintWriter creates or truncates the file, so the content replaces all that was
            // there; errors are ignored.
            PrintWriter pw = new PrintWriter(file.getAbsolutePath());
            pw.print(content);
            pw.close();
        } catch (Exception e) {
        }
        // Returns itself so calls can be chained.
        return this;
    }
}
