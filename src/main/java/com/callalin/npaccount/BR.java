package com.callalin.npaccount;

/**
 * DataBinding BR class of the account SDK: the ids of its binding variables, the app's BR ids.
 */
public class BR {
  public static final int _all = 0;

  public static final int consentPopupResultSet = 4;

  public static final int onClickListener = 23;

  public static final int viewModel = 34;
}
