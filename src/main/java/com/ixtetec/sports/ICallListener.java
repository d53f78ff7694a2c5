package com.ixtetec.sports;

/**
 * Receives the native course engine's calls (CApi.on_call); the returned string goes back to native.
 */
public interface ICallListener
{
    String on_call(int nCmd, String strJson);
}
