package com.brivofen.adlib;

public final class BuildConfig {
}
