package com.mellario.pay;

import java.io.File;

public class FileHelper {

    public static void checkAndPrepare(String path, long size, String md5) throws PluginException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() != size) {
            throw new PluginException(3, "plug-in file missing or of another size: " + path);
        }
        String fileMd5 = PluginUtil.getFileMd5(path);
        if (fileMd5 == null || !fileMd5.equalsIgnoreCase(md5)) {
            throw new PluginException(3, "plug-in file md5 " + fileMd5 + " is not " + md5);
        }
        file.setReadable(true);
    }

    public static void ensureDir(String dir) {
        new File(dir).mkdirs();
    }
}
