package com.jalbenex.danetki;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
