/*
 * Defines the resource protocol, command 12: ten messages between the phone and the device for
 * querying resource info, announcing a transfer and its size, reporting transfer state, installing
 * resources and listing installed ones. Protos gives each key an ordered field list, built when
 * the class loads, and getProtos returns that map to BaseProto.Protos. The KEYS values here are
 * not final, unlike those of the other protocol classes.
 */
package com.ixtetec.ixtetec.bluetoothproto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlashProto {
    //0x0C
    static public final int COMMAND = 12;

    /**
     * The put calls read each KEYS value once, when the class loads, so a KEYS value changed later
     * no longer matches its entry.
     */
    static Map<Integer, ArrayList<BaseProto.ParamType>> Protos = new HashMap<Integer, ArrayList<BaseProto.ParamType>>(){
        {
            //手机查询设备所需资源的信息
            put(KEYS.DEV_GET_RES_INFO, new ArrayList<BaseProto.ParamType>(){
                {
                    // devId is TYPE_INT32 while resVersion and resId are TYPE_INT16. The same
                    // three fields, in the same order, make up APP_INSTALL_RES and open
                    // DEV_RETURN_INSTALL_STATE.
                    add(new BaseProto.ParamType("devId", BaseProto.TYPE_INT32));
                    add(new BaseProto.ParamType("resVersion", BaseProto.TYPE_INT16));//资源版本号
                    add(new BaseProto.ParamType("resId", BaseProto.TYPE_INT16));//资源的id
                }
            });
            //手机返回设备所需资源的信息
            put(KEYS.APP_RETURN_RES_INFO, new ArrayList<BaseProto.ParamType>(){
                {
                    // Messages 2 to 6 all begin with this TYPE_INT8 "id", which is a separate
                    // field from the TYPE_INT32 devId.
                    add(new BaseProto.ParamType("id", BaseProto.TYPE_INT8));//资源所需指示id
                    add(new BaseProto.ParamType("resId", BaseProto.TYPE_INT16));
                    add(new BaseProto.ParamType("size", BaseProto.TYPE_INT32));//资源所需的size
                    add(new BaseProto.ParamType("crc", BaseProto.TYPE_INT16));//资源所需的crc
                    // size and reportSize are both TYPE_INT32, so this message has five fields in
                    // the order id, resId, size, crc, reportSize.
                    add(new BaseProto.ParamType("reportSize", BaseProto.TYPE_INT32));//每次上报的数据包大小
                }
            });
            //设备通知手机要传xx的资源
            put(KEYS.DEV_GET_RES, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("id", BaseProto.TYPE_INT8));//资源所需指示id
                    add(new BaseProto.ParamType("resId", BaseProto.TYPE_INT16));//资源id
                }
            });
            //设备返回要传的资源的大小
            put(KEYS.DEV_RETURN_SIZE, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("id", BaseProto.TYPE_INT8));//资源所需指示id
                    add(new BaseProto.ParamType("size", BaseProto.TYPE_INT32));//资源大小
                }
            });
            //手机返回设备请求传送的状态
            put(KEYS.APP_RETURN_RES_STATE, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("id", BaseProto.TYPE_INT8));//资源所需指示id
                    add(new BaseProto.ParamType("state", BaseProto.TYPE_INT8));//状态
                }
            });
            //设备查询传送的状态
            put(KEYS.DEV_GET_RES_STATE, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("id", BaseProto.TYPE_INT8));//资源所需指示id
                    add(new BaseProto.ParamType("resId", BaseProto.TYPE_INT16));//资源类型
                }
            });

            //手机通知设备安装资源
            put(KEYS.APP_INSTALL_RES, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("devId", BaseProto.TYPE_INT32));//手环的devId
                    add(new BaseProto.ParamType("resVersion", BaseProto.TYPE_INT16));//资源的版本号
                    add(new BaseProto.ParamType("resId", BaseProto.TYPE_INT16));//资源类型
                }
            });
            //设备返回安装资源的状态
            put(KEYS.DEV_RETURN_INSTALL_STATE, new ArrayList<BaseProto.ParamType>(){
                {
                    add(new BaseProto.ParamType("devId", BaseProto.TYPE_INT32));//手环的devId
                    add(new BaseProto.ParamType("resVersion", BaseProto.TYPE_INT16));//资源的版本号
                    add(new BaseProto.ParamType("resId", BaseProto.TYPE_INT16));//资源类型
                    add(new BaseProto.ParamType("state", BaseProto.TYPE_INT8));//状态
                }
            });
            //手机查询设备已安装的资源类型
            put(KEYS.APP_INSTALLED_RES, new ArrayList<BaseProto.ParamType>(){});
            //设备返回已安装的资源类型
            put(KEYS.DEV_RETURN_INSTALLED, new ArrayList<BaseProto.ParamType>(){
                {
                    // installed comes first, ahead of the devId, resVersion and resId triple used
                    // by the install messages.
                    add(new BaseProto.ParamType("installed", BaseProto.TYPE_INT8));//安装标识
                    add(new BaseProto.ParamType("devId", BaseProto.TYPE_INT32));//手环的devId
                    add(new BaseProto.ParamType("resVersion", BaseProto.TYPE_INT16));//资源的版本号
                    add(new BaseProto.ParamType("resId", BaseProto.TYPE_INT16));//资源类型
                }
            });
        }
    };
    static public Map<Integer, ArrayList<BaseProto.ParamType>> getProtos() {
        return Protos;
    }
    /**
     * Static but not final, so these are not compile-time constants: they can't be used as switch
     * case labels, and code can reassign them at run time.
     */
    static public class KEYS {
        static public int DEV_GET_RES_INFO = 1;
        static public int APP_RETURN_RES_INFO = 2;
        static public int DEV_GET_RES = 3;
        static public int DEV_RETURN_SIZE = 4;
        static public int APP_RETURN_RES_STATE = 5;
        static public int DEV_GET_RES_STATE = 6;
        static public int APP_INSTALL_RES = 7;
        static public int DEV_RETURN_INSTALL_STATE = 8;
        static public int APP_INSTALLED_RES = 9;
        static public int DEV_RETURN_INSTALLED = 10;
    }
}
