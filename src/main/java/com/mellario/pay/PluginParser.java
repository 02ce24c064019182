package com.mellario.pay;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PluginParser {
    private final Context context;

    public PluginParser(Context context) {
        this.context = context;
    }

    public PluginInfo parse(String path, int flags) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, flags);
        if (packageInfo == null) {
            return null;
        }
        PluginInfo info = new PluginInfo();
        info.packageInfo = packageInfo;
        return info;
    }
}
