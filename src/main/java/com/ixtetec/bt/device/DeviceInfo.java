package com.ixtetec.bt.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the device catalogue: a kind of sensor device, known by the start of its advertised
 * name. status 1 = in service.
 */
public class DeviceInfo
{
    public int id = 0;
    public String name = "";
    public String namePrefix = "";
    public String img = "";
    public int status = 0;

    public DeviceInfo (JSONObject obj)
    {
        id = obj.optInt("id", id);
        name = obj.optString("name", name);
        namePrefix = obj.optString("namePrefix", namePrefix);
        img = obj.optString("img", img);
        status = obj.optInt("status", status);
    }

    public static JSONObject toJson (DeviceInfo d)
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("id", d.id);
            obj.put("name", d.name);
            obj.put("namePrefix", d.namePrefix);
            obj.put("img", d.img);
            obj.put("status", d.status);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj;
    }
}
