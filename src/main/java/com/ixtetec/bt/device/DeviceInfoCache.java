/*
 * Keeps one process-wide list of DeviceInfo entries. load first fills the list from a JSON array
 * saved in PrefsStore, then asks ApiClient for fresh data and, on a good reply, replaces the list
 * and saves it back. Every read and write of the list synchronizes on the list itself, and
 * getDevices hands out a copy. The reply callback writes through the context stored by load, so
 * load must be called with a non-null context.
 */
package com.ixtetec.bt.device;

import android.content.Context;

import com.ixtetec.bt.api.ApiClient;
import com.ixtetec.bt.api.common.ApiCallback;
import com.ixtetec.bt.api.common.ApiResponse;
import com.ixtetec.bt.util.PrefsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCache
{
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DeviceInfoCache instance = null;

    private final ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();

    private Context context = null;

    private DeviceInfoCache () {}

    static public DeviceInfoCache getInstance ()
    {
        if (instance == null)
            instance = new DeviceInfoCache();

        return instance;
    }

    public void load (Context ctx)
    {
        if (ctx == null)
            return;

        // Stored so the asynchronous callback below can write to PrefsStore after load has
        // returned.
        context = ctx.getApplicationContext();

        String key = DeviceInfo.class.getName();

        // The namespace is this class's package name and the key is the DeviceInfo class name; the
        // callback writes under the same pair, so the next load reads what the last good reply
        // saved.
        String str = PrefsStore.getString(context, this.getClass().getPackage().getName(), key);
        if (!str.equals(""))
        {
            // A parse error ends the loop at the bad element; entries added before it stay in the
            // list.
            try
            {
                JSONArray arr = new JSONArray(str);
                for (int i = 0, len = arr.length(); i < len; i++)
                {
                    JSONObject obj = arr.getJSONObject(i);
                    DeviceInfo info = new DeviceInfo(obj);

                    synchronized (devices)
                    {
                        devices.add(info);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        ApiClient.getInstance().request(null, new ApiCallback()
        {
            @Override
            public void onResult(ApiResponse r, String extra)
            {
                // Only a non-null reply with code 0 and non-null data goes further; any other
                // reply leaves both the list and the saved copy unchanged.
                if (r == null)
                    return;

                int code = r.code;
                String msg = r.message;
                if (code != 0)
                    return;

                if (r.data == null)
                    return;

                // The list is emptied before parsing. If deviceInfo is absent or parsing fails,
                // the list stays empty and the saved copy is not rewritten.
                synchronized (devices)
                {
                    devices.clear();
                }

                try
                {
                    JSONObject root = new JSONObject(r.data);

                    JSONArray infoArray = root.has("deviceInfo") ? root.getJSONArray("deviceInfo") : null;
                    if (infoArray == null)
                        return;

                    for (int i = 0; i < infoArray.length(); i++)
                    {
                        JSONObject obj = infoArray.getJSONObject(i);
                        DeviceInfo info = new DeviceInfo(obj);
                        // Only entries with status 1 are kept, and only those are saved. For a
                        // reply holding statuses 1, 0 and 1, two entries remain.
                        if (info.status == 1)
                            synchronized (devices)
                            {
                                devices.add(info);
                            }
                    }

                    ArrayList<JSONObject> arr = new ArrayList<JSONObject>();

                    // The entries are converted under the lock so the snapshot matches the list
                    // that was just built.
                    synchronized (devices)
                    {
                        for (DeviceInfo d: devices)
                            arr.add(DeviceInfo.toJson(d));
                    }

                    String key = DeviceInfo.class.getName();

                    String str = new JSONArray(arr).toString();
                    PrefsStore.putString(context, getClass().getPackage().getName(), key, str);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }, null);
    }

    /**
     * A copy taken under the lock, so callers can iterate it while a reply replaces the cached
     * list.
     */
    public ArrayList<DeviceInfo> getDevices ()
    {
        synchronized (devices)
        {
            return new ArrayList<DeviceInfo>(devices);
        }
    }
}
