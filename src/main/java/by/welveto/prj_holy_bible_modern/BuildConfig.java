package by.welveto.prj_holy_bible_modern;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
