/*
 * Debug logging wrappers that print only while isDebug is true, and it is false by default. The
 * method, url and v calls route through v(tag, string), which prefixes tags with ME and serializes
 * objects with Gson. A static timestamp shared by all callers decides when to print a time
 * separator line.
 */
package com.alnevex.me.util;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Set;

/**
 * Log日志api打印
 * */
public class UtilLog {

    public static final String TAG="App==";
    public static String ME="me";

    private static long lastLogTimeStamp;


    /**
     * 调用url，方法，或界面
     * */
    public static void method(String method){
        UtilLog.v(ME+"method",method);
    }

     public  static  void url(String url){
         UtilLog.v(ME+"urll==",url);
     }
    public  static  void url(Object object){
        UtilLog.v(ME+"urll==",new Gson().toJson(object));
    }
    /**
     * Master switch: every method here logs nothing while this is false.
     */
    public  static  boolean isDebug =false;
    public  static  void urle(String url){

        if (isDebug&&url!=null){
            Log.e(ME+"urll",url);}
    }



    public static void sout(Object string){
        if (isDebug) {
            Log.d(ME+"sout",new Gson().toJson(string));
        }
    }
    public static void sout(String string){
        if (isDebug) {
            Log.d(ME+"sout",string);
        }
    }
    /**
     * A null bundle logs a marker line; otherwise each key and value pair is logged on its own
     * line.
     */
    public static void sout(Bundle bundle){
        if (isDebug) {
            if (bundle==null){
                sout("bundle==null");
            }else {
                Set<String> strings = bundle.keySet();
                for (String key:strings){
                    sout("key=="+key+",value=="+bundle.get(key));
                }
            }

        }
    }
    public static void v(String string){
        v(UtilLog.TAG,string);
    }

    public static void v(Object string){
        v(UtilLog.TAG,new Gson().toJson(string));
    }
    public static void v(String tag,String string){

        if (isDebug&& string!=null){
            long currentTimeMillis = System.currentTimeMillis();
            // A gap of more than one second since the previous printed call adds a separator line
            // with the current time, which groups bursts of logs.
            if (currentTimeMillis-lastLogTimeStamp>1000){
                Log.v(tag,"--------------------------------------"+UtilDate.getCurrentTime("HH:mm:ss")+"------------------------------------------");
            }
            lastLogTimeStamp=currentTimeMillis;
            Log.v(tag,string);}
    }

}
