package com.ixtetec.ixtetec;

/**
 * Binding resource ids. The layouts declare no variables, so only _all (any property) is here.
 */
public class BR {
  public static final int _all = 0;
}
