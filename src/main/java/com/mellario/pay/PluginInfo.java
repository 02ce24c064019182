package com.mellario.pay;

import android.content.pm.PackageInfo;

public class PluginInfo {
    public int version;
    public PackageInfo packageInfo;
}
