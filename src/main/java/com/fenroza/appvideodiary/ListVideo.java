/*
 * Keeps the app's diaries and their videos in one JSON config file obtained from the FileManager
 * singleton, and turns that file into plain objects for the UI. Every method that changes the
 * config follows the same path: it fetches the file, reads and parses the whole text, edits the
 * "diaries" array or a top-level key, and writes the full text back. A diary's id is only its
 * position in "diaries", so removing one shifts the ids of all later diaries down by one. getInfo
 * parses the file into a Config holding Diary, VideoInfo and Date objects, and callers reach the
 * class through one lazily created instance.
 */
package com.fenroza.appvideodiary;

import android.content.Context;
import android.text.format.Time;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListVideo {
    /**
     * Result of getInfo: the diaries in file order, and the stored "videoNum" count, which stays
     * -1 when parsing stops before that key is read.
     */
    public static class Config {
        public ArrayList<Diary> diaries = new ArrayList<>();
        public int numOfVideos = -1;
    }

    /**
     * In-memory diary whose id is the index it was read from; isPublic holds text, as
     * getAllDiaries reads it back.
     */
    public static class Diary {
        public Diary(String name, ArrayList<VideoInfo> videos, int id, int icon, Date bd) {
            this.name = name;
            this.videos = videos;
            this.icon = icon;
            this.id = id;
            this.birthday = bd;
        }

        public String isPublic = "false";
        public String name;
        public Date birthday = null;
        public ArrayList<VideoInfo> videos = new ArrayList<>();
        public int icon;
        public int id;
    }
    /**
     * Holder for a calendar date and time; each constructor sets only the fields it takes and
     * leaves the rest at 0, so a birthday read back has hour and minute 0.
     */
    public static class Date {
        public int year, month, day, hour, minute;
        public String toStringDate() { return Worker.intToStr(day) + "." + Worker.intToStr(month) + "." + year; }
        public String toStringTime() { return Worker.intToStr(hour) + ":" + Worker.intToStr(minute); }
        public Date(int y, int m, int d) { year = y; month = m; day = d; }
        public Date(int h, int m) { hour = h; minute = m; }
        public Date(int y, int m, int d, int h, int min) { year = y; month = m; day = d; hour = h; minute = min; }
        public Date() {}
    }

    /**
     * One recorded video: its path is both the file that gets deleted and the key deleteVideo
     * matches on.
     */
    public static class VideoInfo {
        public VideoInfo(String f, Date d, long duration) {
            this.filepath = f;
            this.date = d;
            this.duration = duration;
        }

        public String filepath;
        public Date date;
        public long duration;
    }

    private Time t = new Time();

    private static ListVideo lv = null;
    /**
     * The last config file fetched; each method overwrites it before reading.
     */
    private File config = null;
    private FileManager fm = null;
    public Context c;

    /**
     * Takes the FileManager singleton once; every config read and write goes through it.
     */
    private ListVideo() {
        fm = FileManager.getInstance();
    }

    public static ListVideo getInstance() {
        if (lv == null)
            lv = new ListVideo();
        return lv;
    }

    /**
     * Stores the context and hands the same one to FileManager, which the config methods use.
     */
    public void initContext(Context c) {
        this.c = c;
        fm.initContext(c);
    }
    /**
     * Changes the diary's name and icon in place, so it keeps its id.
     */
    public boolean editDiary(int id, Diary edited) {
        try {
            config = fm.getConfig();
            if (config == null) return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jo = new JSONObject(fm.readFile(config));

            JSONArray d = jo.getJSONArray("diaries");

            // The id is used directly as an index; an id past the end makes getJSONObject throw,
            // and the method returns false without writing.
            JSONObject jsonObject = d.getJSONObject(id);

            jsonObject.put("name", edited.name);
            jsonObject.put("icon", edited.icon);

            // Only name and icon change; videos, birthday and isPublic stay as stored.
            fm.writeFile(config, jo.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Changes the diary in place, as editDiary does. Writes a JSON boolean, which getAllDiaries
     * reads back through getString as "true" or "false".
     */
    public boolean setPublicOrPrivate(int id, boolean isPublic) {
        try {
            config = fm.getConfig();
            if (config == null) return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jo = new JSONObject(fm.readFile(config));

            JSONArray d = jo.getJSONArray("diaries");

            JSONObject jsonObject = d.getJSONObject(id);

            jsonObject.put("isPublic", isPublic);

            fm.writeFile(config, jo.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean removeDiary(int idOfDiary) {
        try {
            config = fm.getConfig();
            if (config == null) return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jo = new JSONObject(fm.readFile(config));

            JSONArray d = jo.getJSONArray("diaries");

            JSONObject jsonObject = d.getJSONObject(idOfDiary);

            JSONArray array = jsonObject.getJSONArray("videos");

            // Video files are deleted before the entry is removed, while their paths can still be
            // read from it.
            deleteAllVideo(array);

            // removeFromArray builds a new array without the entry, so every later diary's id
            // drops by one: removing id 1 of three diaries turns old id 2 into id 1.
            d = removeFromArray(d, idOfDiary);

            if (d != null)
                jo.put("diaries", d);

            fm.writeFile(config, jo.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the file named by each entry's "file" path, in order. A file that cannot be deleted
     * does not stop the loop, but an entry without "file" throws and leaves the rest undeleted.
     * The JSON array itself is not changed.
     */
    public void deleteAllVideo(JSONArray videos) throws JSONException {
        for (int i = 0; i < videos.length(); i++) {
            JSONObject o = videos.getJSONObject(i);
            String path = o.getString("file");
            File f = new File(path);
            f.delete();
        }
    }

    /**
     * Appends a new empty diary, so its id becomes the number of diaries stored before it. It only
     * writes when d.videos is null and otherwise returns false.
     */
    public boolean addDiary(Diary d, Date bd) {
        try {
            config = fm.getConfig();
            if (config == null) return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (d.videos == null) {
            try {
                JSONObject jo = new JSONObject(fm.readFile(config));
                JSONArray ja = jo.getJSONArray("diaries");

                JSONObject diary = new JSONObject();
                diary.put("name", d.name);
                diary.put("videos", new JSONArray());
                diary.put("icon", d.icon);

                // Written as the field's string, whereas setPublicOrPrivate writes a boolean.
                diary.put("isPublic", d.isPublic);

                // The birthday keeps only day, month and year under "d", "m" and "y". A null bd
                // throws inside the try, which catches every Exception, so nothing is written and
                // false is returned.
                JSONObject bdJson = new JSONObject();
                bdJson.put("d", bd.day);
                bdJson.put("m", bd.month);
                bdJson.put("y", bd.year);

                diary.put("bd", bdJson);
                ja.put(diary);

                jo.put("diaries", ja);

                fm.writeFile(config, jo.toString());

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Appends the video to the end of the diary's "videos" and raises the top-level "videoNum" by
     * one in the same write.
     */
    public boolean addVideoToDiary(int idOfDiary, VideoInfo video) {
        try {
            config = fm.getConfig();
            if (config == null) return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jo = new JSONObject(fm.readFile(config));
            JSONArray ja = jo.getJSONArray("diaries");

            JSONObject diary = ja.getJSONObject(idOfDiary);
            if (diary == null)
                return false;

            JSONArray array = diary.getJSONArray("videos");
            JSONObject videoJson = new JSONObject();

            // Keys y, m, d, h and min are the ones getAllDiaries reads back.
            JSONObject dateJson = new JSONObject();

            Date date = video.date;
            dateJson.put("y", date.year);
            dateJson.put("m", date.month);
            dateJson.put("d", date.day);
            dateJson.put("h", date.hour);
            dateJson.put("min", date.minute);

            videoJson.put("date", dateJson);
            videoJson.put("file", video.filepath);
            videoJson.put("duration", video.duration);

            array.put(videoJson);

            // getInt throws when "videoNum" is absent; the catch then returns false before
            // anything is written, so the video is not added either.
            jo.put("videoNum", jo.getInt("videoNum") + 1);

            fm.writeFile(config, jo.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removes the first video of the diary whose stored path equals path exactly, deleting the
     * file on disk and then the entry. Returns false when no entry matches.
     */
    public boolean deleteVideo(String path, int idOfDiary) {
        try {
            config = fm.getConfig();
            if (config == null) return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jo = new JSONObject(fm.readFile(config));
            JSONArray ja = jo.getJSONArray("diaries");

            JSONObject diary = ja.getJSONObject(idOfDiary);
            if (diary == null)
                return false;

            JSONArray arrayOfVideos = diary.getJSONArray("videos");

            int id = -1;
            for (int i = 0; i < arrayOfVideos.length(); i++) {
                // The file is deleted as soon as the match is found, before the config is written.
                if (arrayOfVideos.getJSONObject(i).getString("file").equals(path)) {
                    File videoFile = new File(path);
                    videoFile.delete();

                    id = i;
                    break;
                }
            }

            if (id == -1)
                return false;

            // Replaces the list with a copy lacking index id, so later videos move up one place.
            diary.put("videos", removeFromArray(arrayOfVideos, id));

            // The diary keeps its place in the array. "videoNum" is not decremented here.

            fm.writeFile(config, jo.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null when FileManager yields no config file, otherwise the parsed Config.
     */
    public Config getInfo() {
        try {
            config = fm.getConfig();
            if (config == null) return null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return getAllDiaries(config);
    }
    /**
     * Parses the whole file into a Config and returns null only when the text is null. A
     * JSONException ends parsing and returns what was built so far: diaries read before the bad
     * one stay in the list, and numOfVideos stays -1.
     */
    private Config getAllDiaries(File file) {
        Config result = new Config();

        try {
            String text = fm.readFile(file);
            if (text == null)
                return null;

            JSONObject json = new JSONObject(text);

            {
                JSONArray diaries = json.getJSONArray("diaries");

                for (int i = 0; i < diaries.length(); i++) {
                    JSONObject diaryJson = diaries.getJSONObject(i);

                    String name = (String) diaryJson.get("name");
                    ArrayList<VideoInfo> videos = new ArrayList<>();
                    {
                        JSONArray videosJson = diaryJson.getJSONArray("videos");

                        for (int j = 0; j < videosJson.length(); j++) {
                            JSONObject video = videosJson.getJSONObject(j);

                            String fileVideo = (String) video.get("file");

                            JSONObject dateVideo = video.getJSONObject("date");
                            int y = dateVideo.getInt("y");
                            int m = dateVideo.getInt("m");
                            int d = dateVideo.getInt("d");
                            int h = dateVideo.getInt("h");
                            int min = dateVideo.getInt("min");
                            long duration = video.getLong("duration");

                            videos.add(new VideoInfo(fileVideo, new Date(y, m, d, h, min), duration));
                        }
                    }

                    // The id is the array position, matching the index that the editing methods
                    // take.
                    int id = i;

                    int icon = diaryJson.getInt("icon");

                    JSONObject bd = diaryJson.getJSONObject("bd");

                    Date bdDate = new Date();
                    bdDate.day = bd.getInt("d");
                    bdDate.month = bd.getInt("m");
                    bdDate.year = bd.getInt("y");

                    String isPublic = diaryJson.getString("isPublic");

                    Diary d = new Diary(name, videos, id, icon, bdDate);
                    d.isPublic = isPublic;

                    result.diaries.add(d);

                }
            }
            // Read after the diaries, so a parse failure in any diary leaves it at -1.
            result.numOfVideos = json.getInt("videoNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true when the file or directory already exists or was just created. mkdir makes only
     * the last path element, so a missing parent gives false, and an IOException from
     * createNewFile also yields false.
     */
    private boolean createFileIfNotExists(File file, boolean isDir) {
        if (!file.exists()) {
            boolean flag;
            if (isDir) {
                flag = file.mkdir();
            } else {
                try {
                    flag = file.createNewFile();
                } catch (IOException e) {
                    flag = false;
                }
            }

            if (!flag)
                return false;
        }

        return true;
    }

    /**
     * Copies every element except the one at index into a new array, so an index outside
     * 0..length-1 gives a full copy. Elements must be objects; on a JSONException the copy built
     * so far is returned.
     */
    private JSONArray removeFromArray(JSONArray array, int index) {
        JSONArray tmp = new JSONArray();
        try {
            for (int i = 0; i < array.length(); i++) {
                if (i != index) {
                    JSONObject videoJson = array.getJSONObject(i);
                    tmp.put(videoJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Stores enabled as the top-level boolean "e" and leaves the diaries untouched. Returns false
     * when the config is missing or any step throws.
     */
    public boolean changeMemory(boolean enabled) {
        try {
            config = fm.getConfig();
            if (config == null) return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jo = new JSONObject(fm.readFile(config));

            jo.put("e", enabled);

            fm.writeFile(config, jo.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
