/*
 * Models a music category returned as nested JSON: the category's metadata and images, plus a list
 * of tracks each with artists and an album. Set replaces the image list and clears the track list,
 * then fills tracks from the Music object through addItemWithJson, which appends without clearing,
 * so later calls add further tracks and update Total. curPlayItemIdx and isPlay are not touched by
 * parsing and keep whatever the caller sets.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmeStation extends BaseData
{

    public int Total;
    public String CategoryCode;
    public String CategoryID;
    public String Name;


    public ArrayList<AmeImagePath> ImagePathMap = new ArrayList<>();
    public ArrayList<AmeItem> Items = new ArrayList<>();


    public int curPlayItemIdx;
    public boolean isPlay;


    public AmeStation(){}

    public AmeStation(JSONObject object){
        Set(object);
    }

    /**
     * The object must carry an ImagePathMap array and a Music object: optJSONArray and
     * optJSONObject return null when a key is absent, and the calls below would then throw
     * NullPointerException.
     */
    public void Set(JSONObject object)
    {
        if (object == null) return;
        Total = object.optInt("Total", Total);
        CategoryCode = object.optString("CategoryCode", CategoryCode);
        CategoryID = object.optString("CategoryID", CategoryID);
        Name = object.optString("Name", Name);
        // replace removes every occurrence of the marker, not only a leading one.
        if (Name.contains("素材_"))
        {
            Name = Name.replace("素材_", "");
        }

        JSONArray imageArr = object.optJSONArray("ImagePathMap");
        int len = imageArr.length();
        ImagePathMap.clear();
        for (int i = 0; i < len; i++)
        {
            JSONObject obj = imageArr.optJSONObject(i);
            if (obj != null && !obj.equals(JSONObject.NULL))
            {
                ImagePathMap.add(new AmeImagePath(obj));
            }
        }

        Items.clear();
        JSONObject musicObj = object.optJSONObject("Music");
        addItemWithJson(musicObj);
    }

    /**
     * Returns how many tracks this call added, counting only object entries; Total is overwritten
     * from the given object when it carries one. A null object throws on the first lookup.
     */
    public int addItemWithJson(JSONObject object)
    {
        int size = 0;
        Total = object.optInt("Total", Total);

        JSONArray objArr = object.optJSONArray("Items");
        if (null == objArr) objArr = new JSONArray();
        int len = objArr.length();
        for (int i = 0; i < len; i++)
        {
            JSONObject aObj = objArr.optJSONObject(i);
            if (aObj == null || aObj.equals(JSONObject.NULL)) continue;
            size++;
            AmeItem station = new AmeItem(aObj);
            Items.add(station);
        }
        return size;
    }

    /**
     * Built from one Items entry; the object must have an Artists array and an Album object, for
     * the same null reason as in the outer Set.
     */
    public static class AmeItem
    {
        public String ItemID;
        public String Name;
        public String Version;
        public String Duration;
        public AmeAlbum Album;

        public int AuditionBegin;
        public int AuditionEnd;


        public ArrayList<String> Artists = new ArrayList<>();


        public AmeItem(JSONObject object){
            Set(object);
        }

        public void Set(JSONObject object)
        {
            ItemID = object.optString("ItemID", ItemID);
            Name = object.optString("Name", Name);
            Version = object.optString("Version", Version);
            Duration = object.optString("Duration", Duration);
            AuditionBegin = object.optInt("AuditionBegin", AuditionBegin);
            AuditionEnd = object.optInt("AuditionEnd", AuditionEnd);
            JSONArray artistArr = object.optJSONArray("Artists");
            int len = artistArr.length();
            Artists.clear();
            for (int i = 0; i < len; i++)
            {
                String obj = artistArr.optString(i, "");
                // Empty artist names are skipped, so Artists can be shorter than the JSON array.
                if (obj != null && !obj.equals(""))
                {
                    Artists.add(obj);
                }
            }
            Album = new AmeAlbum(object.optJSONObject("Album"));
        }
    }

    /**
     * Needs an ImagePathMap array in the object; AlbumName starts as an empty string and stays so
     * when the key is absent.
     */
    public static class AmeAlbum
    {
        public String AlbumName = "";
        public ArrayList<AmeImagePath> ImagePathMap = new ArrayList<>();

        public AmeAlbum(JSONObject object){
            Set(object);
        }

        public void Set(JSONObject object)
        {
            AlbumName = object.optString("AlbumName", AlbumName);
            JSONArray imageArr = object.optJSONArray("ImagePathMap");
            int len = imageArr.length();
            ImagePathMap.clear();
            for (int i = 0; i < len; i++)
            {
                JSONObject obj = imageArr.optJSONObject(i);
                if (obj != null && !obj.equals(JSONObject.NULL))
                {
                    ImagePathMap.add(new AmeImagePath(obj));
                }
            }
        }
    }

    /**
     * One key/value pair of an image map; a key missing from the object leaves its field as an
     * empty string.
     */
    public static class AmeImagePath
    {
        public String Key = "";
        public String Value = "";
        public AmeImagePath(JSONObject object){
            Set(object);
        }
        public void Set(JSONObject object)
        {
            Key = object.optString("Key", Key);
            Value = object.optString("Value", Value);
        }
    }
}
