/*
 * Keeps each store as a JSON file named {storeName}.json in the mrcdb folder, holding a
 * JsonKeyString object. Each store() call reads and parses the whole file. Read modes return from
 * that copy. Write modes edit the list in memory and then write the whole file back. Write modes
 * return null on success and the exception message on an I/O error.
 */
package com.jaldelor.db;

import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.util.CheckEmbedded;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Implementation for 
 * saving and retrieving Analytic request data to and from JSON file
 */
public class MrcDataStore extends DataStoreAbs {

    public MrcDataStore() {
    }

    /**
     * The file is opened or created first, so a new store name yields an empty file, which parses
     * to null.
     */
    @Override
    public String store(int updateMode, String key, String jsonStr, String storeName) {
        String result = null;
        final File file = checkFile(storeName);
        try {
            String json = FileUtils.readFileToString(file, "UTF-8");

            JsonKeyString jsonObj = gsonobj().fromJson(json, JsonKeyString.class);

            // GET_ALL is handled before the null check, so an empty file answers "[]" rather than
            // an empty list.
            if (updateMode == GET_ALL) {
                return allSavedGeneric(jsonObj);
            }

            if (jsonObj == null) {
                jsonObj = new JsonKeyString();
            }

            // A missing key answers "Data not found", the text the callers test for.
            String dataForKey = "Data not found";
            List<Saved> savedList = jsonObj.getSaved();
            if (updateMode == GET_BY_ID) {
                // Only the first entry whose key matches is returned.
                final Saved sav = savedList.stream().filter(p -> p.getKey().equals(key)).findFirst().orElse(null);
                if (sav != null) {
                    dataForKey = sav.getData();
                }
                return dataForKey;
            }

            final Saved saved = new Saved(key, jsonStr);
            // The old entry is removed before any add, so ADD and UPDATE both replace an existing
            // key instead of duplicating it.
            removeByKey(jsonObj.getSaved(), key);// check and remove old item 

            if (updateMode == ADD) {
                savedList.add(saved);
            }else if (updateMode == UPDATE) {
                savedList.add(saved);
            }else if (updateMode == DELETE) {
            }

            json = gsonobj().toJson(jsonObj);

            FileUtils.write(file, json, "UTF-8");

        }catch (IOException e) {
            // This message becomes the return value, so callers can tell a failed write from a
            // successful write's null.
            result = e.getMessage();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses each entry's data as a JsonRequest, clears the selected flag on its saved items, and
     * joins them with commas. The trailing comma is stripped, and no surrounding brackets are
     * added.
     */
    private String allSaved(final JsonKeyString jsonObj) {
        if (jsonObj == null) {
            return "[]";
        }
        String saved = "";
        List<Saved> savedList = jsonObj.getSaved();
        for (final Saved sav : savedList) {
            final String data = sav.getData();
            final JsonRequest jreq = gsonobj().fromJson(data, JsonRequest.class);
            List<com.jaldelor.analytic.req.Saved> savedJreqList = jreq.getSaved();

            for (final com.jaldelor.analytic.req.Saved jsav : savedJreqList) {
                jsav.setSelected(false);
                final String savStr = gsonobj().toJson(jsav);
                saved += savStr + ",";
            }
        }
        saved = StringUtils.stripEnd(saved, ",");
        return saved;
    }
    /**
     * Serializes the raw list of key and data entries as a JSON array.
     */
    private String allSavedGeneric(final JsonKeyString jsonObj) {
        if (jsonObj == null) {
            return "[]";
        }
        String saved = "";
        List<Saved> savedList = jsonObj.getSaved();
        saved = gsonobj().toJson(savedList);
        return saved;
    }

    synchronized void removeByKey(List<Saved> list, String key) {
        for (final Saved sav : list) {
            if (sav.getKey().equals(key)) {
                // The loop stops right after the removal. Going on with the for-each over a list
                // that was just changed would throw ConcurrentModificationException, and only the
                // first match is removed.
                list.remove(sav);
                break;
            }
        }
    }

    /**
     * Resolves and, if needed, creates the store file. It throws IllegalArgumentException when the
     * name resolves outside the mrcdb folder, for example "../other".
     */
    File checkFile(final String storeName) {
        String mrcJavaFolder = CheckEmbedded.mrcJavaFolder;
        String sep = File.separator;
        String dir = mrcJavaFolder + MrcDBUtil.DEFAULT_DB_LOC;
        final File dirs = new File(dir);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        final File file = new File(dirs + sep + storeName + ".json");
        if (!isInsideFolder(dirs, file)) {
            throw new IllegalArgumentException("Invalid store name: " + storeName);
        }
        // A failure to create the file is only printed, and the later read in store() then raises
        // the IOException.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     * An I/O error counts as outside.
     */
    private static boolean isInsideFolder(final File base, final File file) {
        try {
            return file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
        } catch (IOException e) {
            return false;
        }
    }

    public static void main(final String[] strs) {
       
    }

}
