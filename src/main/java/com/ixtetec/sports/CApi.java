/*
 * Bridges Java to the native "course" library. Commands go out through call, and native callbacks
 * arrive at on_call, which passes them to the single registered listener or returns null if there
 * is none.
 */
package com.ixtetec.sports;

public class CApi
{
    static {
        System.loadLibrary("course");
    }

    public native static void call(int nCmd, String strJson);

    private static ICallListener listener = null;

    public static String on_call(int nCmd, String strJson)
    {
        if (listener == null)
            return null;

        return listener.on_call(nCmd, strJson);
    }

    public static void setListener(ICallListener l)
    {
        listener = l;
    }
}
