package iec.livewallpaper.littletown.google.iab;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
