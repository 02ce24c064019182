package com.mellario.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.logging.Logger;

public class PluginUtil {
    private static Logger log = Logger.getLogger("[SkyPayUtil]");

    public static int toInt(String str) {
        int valeur = 0;
        try {
            valeur = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return valeur;
    }

    private static void deletePluginFiles(String filepath, String filename) {
        if (filename != null) {
            File file = new File(filepath + filename);
            if (file.exists()) {
                file.delete();
            }
            String dexName = filename.replace(".apk", ".dex");

            file = new File(filepath + dexName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    // Keeps the plugin apk with the highest version in the directory and deletes the others.
    private static String findNewestPlugin(String path, String name) {
        String[] filenames = new File(path).list();
        if (filenames == null || filenames.length == 0) {
            return null;
        }

        int maxVersion = 0;
        String maxFilename = null;

        for (String f : filenames) {
            if (f.startsWith(name) && f.endsWith(".apk")) {
                String _v = f.replaceAll(".*_", "");
                _v = _v.replaceAll("apk", "");
                _v = _v.replaceAll("", "");
                _v = _v.replaceAll("\\.", "");
                final int version = PluginUtil.toInt(_v);
                if (maxVersion < version) {
                    deletePluginFiles(path, maxFilename);
                    maxVersion = version;
                    maxFilename = f;
                } else {
                    deletePluginFiles(path, f);
                }
            }
        }

        if (maxFilename != null) {
            return path + maxFilename;
        }
        return null;
    }

    public static String findPluginPath(Context context) {
        // find plugin path in sdcard
        String sdcardPath = getSdcardPath();
        if (sdcardPath != null) {
            String sdcardPlugin = sdcardPath + "Android/data/com.mellario.pay.app/plugins/";
            final String path = findNewestPlugin(sdcardPlugin,
                    "com.mellario.pay.opplugin");
            if (path != null)
                return path;
        }
        if (context == null) {
            return null;
        }
        return findNewestPlugin(context.getFilesDir().getAbsolutePath() + File.separator,
                "com.mellario.pay.opplugin");
    }

    public static PluginInfo loadPluginInfo(Context context, String pluginPath) {
        if (context == null) {
            return null;
        }

        PluginParser parser = new PluginParser(context);
        PluginInfo info = null;
        try {
            info = parser.parse(pluginPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                String _v = pluginPath.substring(pluginPath.indexOf("com.mellario.pay.opplugin"));
                _v = _v.replaceAll(".*_", "");
                _v = _v.replaceAll("apk", "");
                _v = _v.replaceAll("", "");
                _v = _v.replaceAll("\\.", "");
                info.version = toInt(_v);
            }
        } catch (Exception e) {
        }
        return info;
    }

    public static void installPlugin(final Context context, Handler handler,
            boolean isCheckPlugins) throws PluginException {

        PluginManifest manifest = new PluginDownloader(context).fetchManifest(context);
        if (manifest == null) {
            throw new PluginException(1, "");
        }

        boolean isFileExist = false;
        if (isCheckPlugins) {
            try {
                String oldFile = findPluginPath(context);
                FileHelper.checkAndPrepare(oldFile, manifest.getSize(), manifest.getMd5());
                isFileExist = true;// 插件文件存在且md5和size一致，不需要下载
            } catch (PluginException e) {
            }
        }

        if (!isFileExist) {
            downloadUpdate(context, manifest, handler);
        }
    }

    private static void downloadUpdate(final Context context, PluginManifest manifest,
            Handler handler) throws PluginException {

        final long dataAvailableBytes = PluginUtil.getDataAvailableBytes();
        final long sdAvailableBytes = PluginUtil.getSdcardAvailableBytes();

        final String FILE_PATH_DATA = context.getFilesDir().getAbsolutePath() + "/";
        String FILE_PATH_SDCARD = null;
        if (getSdcardPath() != null) {
            FILE_PATH_SDCARD = getSdcardPath() + "Android/data/com.mellario.pay.app/plugins/";
        }
        String filePath = FILE_PATH_SDCARD;
        boolean isData = false;
        if (manifest.getSize() > sdAvailableBytes && manifest.getSize() > dataAvailableBytes) {
            throw new PluginException(2, String.format(
                    "",
                    manifest.getSize(),
                    dataAvailableBytes,
                    sdAvailableBytes));
        } else if (manifest.getSize() <= sdAvailableBytes) {
            // ok
        } else {
            filePath = FILE_PATH_DATA;
            isData = true;
        }
        final String fileName = "com.mellario.pay.opplugin_v" + manifest.getVersion()
                + ".apk";
        new PluginDownloader(context).download(context, manifest.getUrl(),
                filePath, isData, fileName,
                manifest.getSize(),
                manifest.getMd5(),
                handler
                );
    }

    public static String findAssetPlugin(Context context, String name) {
        String[] files = null;
        try {
            files = context.getAssets().list("");
        } catch (IOException e) {
        }

        if (files == null || files.length == 0) {
            return null;
        }

        for (String s : files) {
            if (s.startsWith(name)) {
                return s;
            }
        }
        return null;
    }

    public static String choosePluginDir(Context context) {
        String pluginFile = PluginUtil.findPluginPath(context);
        // 插件已存在，无需拷贝assert插件文件
        if (pluginFile != null) {
            return null;
        }

        String pluginDir = context.getFilesDir().getAbsolutePath() + "/";
        String sdPluginDir = null;
        if (PluginUtil.getSdcardPath() != null) {
            sdPluginDir = PluginUtil.getSdcardPath() + "Android/data/com.mellario.pay.app/plugins/";
        }

        String fileName = PluginUtil.findAssetPlugin(context, "com.mellario.pay.opplugin");
        if (fileName == null) {
            return null;
        }

        final String filePath;
        if (sdPluginDir != null && PluginUtil.copyAssetToFile(context, sdPluginDir, false, fileName)) {
            filePath = sdPluginDir;
        } else if (PluginUtil.copyAssetToFile(context, pluginDir, true, fileName)) {
            filePath = pluginDir;
        } else {
            filePath = null;
        }
        return filePath;
    }

    public static boolean copyAssetToFile(Context context, String dir, boolean isData, String name) {
        InputStream is = null;
        FileOutputStream fOutputStream = null;
        File outFile = null;
        try {
            if (findAssetPlugin(context, name) == null) {
                return false;
            }
            is = context.getAssets().open(name);
            if (is == null) {
                return false;
            }

            FileHelper.ensureDir(dir);
            outFile = new File(dir + name);
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();

            if (isData) {
                fOutputStream = context.openFileOutput(name, Context.MODE_PRIVATE);
            } else {
                fOutputStream = new FileOutputStream(outFile);
            }

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                fOutputStream.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            if (outFile != null) {
                outFile.delete();
            }
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fOutputStream != null) {
                    fOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 返回SDCARD可用路径
     */
    public static String getSdcardPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        String sdPath = null;
        if (sdCardExist) {
            sdPath = Environment.getExternalStorageDirectory() + "/";
        }
        return sdPath;
    }

    public static long getDataAvailableBytes() {
        File dataDir = Environment.getDataDirectory();
        StatFs statDataFs = new StatFs(dataDir.getPath());
        return (long) statDataFs.getAvailableBlocks()
                * statDataFs.getBlockSize();
    }

    public static long getSdcardAvailableBytes() {
        if (getSdcardPath() == null) {
            return 0;
        }

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            StatFs statSdFs = new StatFs(sdCardDir.getPath());
            return (long) statSdFs.getAvailableBlocks()
                    * statSdFs.getBlockSize();
        }
        return 0;
    }

    public static String getFileMd5(String path) {
        String md5 = null;
        InputStream ios = null;
        try {
            byte[] dataBytes = new byte[1024];
            ios = new FileInputStream(path);
            MessageDigest md = MessageDigest.getInstance("");
            int nLen = 0;
            while ((nLen = ios.read(dataBytes)) > 0) {
                md.update(dataBytes, 0, nLen);
            }
            md5 = toHex(md.digest());
        } catch (Exception e) {
        } finally {
            try {
                if (ios != null) {
                    ios.close();
                }
            } catch (IOException e) {
            }
        }
        return md5;
    }

    private static final char[] HEX_DIGITS = {};

    public static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            sb.append(HEX_DIGITS[(digest[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[digest[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static int getResourceId(Context ctx, String name) {
        Resources res = ctx.getResources();
        String pkg = ctx.getPackageName();
        String[] tmpNames = name.split("\\.");

        return res.getIdentifier(tmpNames[2], tmpNames[1], pkg);
    }

    public static boolean loadNativeLib(Context ctx, String libName, int size) {
        final String libFileName = "lib" + libName + "";
        final String libFilePath = ctx.getFilesDir() + "/" + libFileName;
        File fileTest = new File(libFilePath);
        if (!fileTest.isFile() || fileTest.length() != size) {
            final InputStream inputStream = PluginUtil.class.getResourceAsStream("/com/mellario/pay/plugin/common/" + libFileName);
            if (inputStream == null) {
                return false;
            }
            DataOutputStream dataOutputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File fullFileName = new File(libFilePath);
                if (!fullFileName.exists())
                    fullFileName.createNewFile();
                fileOutputStream = new FileOutputStream(fullFileName);
                dataOutputStream = new DataOutputStream(fileOutputStream);

                final byte[] buffer = new byte[512];
                int count = 0;
                while ((count = inputStream.read(buffer)) != -1) {
                    dataOutputStream.write(buffer, 0, count);
                }
                System.load(libFilePath);
            } catch (Exception | UnsatisfiedLinkError e) {
                return false;
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
                if (dataOutputStream != null)
                    try {
                        dataOutputStream.close();
                    } catch (Exception e2) {
                    }
                if (fileOutputStream != null)
                    try {
                        fileOutputStream.close();
                    } catch (Exception e2) {
                    }
            }
            return true;
        }
        try {
            System.load(libFilePath);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
        return true;
    }

    // Falls back to the libraries in the app's lib directory when the bundled ones cannot be loaded.
    public static void loadNativeLibs(Context context) {
        boolean result = loadNativeLib(context, "local", 11680);
        if ((result && !loadNativeLib(context, "mylib", 12156)) || (!result)) {
            final String fileFolder = "/data/data/" + context.getPackageName() + "/lib/";
            final String libPath1 = fileFolder + "liblocal.so";
            final String libPath2 = fileFolder + "libmylib.so";
            File fileTest1 = new File(libPath1);
            File fileTest2 = new File(libPath2);
            if (fileTest1.isFile() && fileTest2.isFile()) {
                System.load(libPath1);
                System.load(libPath2);
            }
        }
    }

    public static void saveStartTime(Context activity, long startTime) {
        SharedPreferences preferences = activity.getSharedPreferences("APP_START_TIMER_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Time", String.valueOf(startTime));
        editor.commit();
    }
}
