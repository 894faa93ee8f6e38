package com.callalin.platform.ui;

/**
 * DataBinding BR class of the platform UI: the ids of its binding variables, the app's BR ids.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 34;
}
