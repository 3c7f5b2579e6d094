package com.zalravan.ysl.parents;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
