package com.mellario.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norbelia.mario.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final File filesDir = context.getFilesDir();
    private final File sdPlugins = new File(Environment.getExternalStorageDirectory(),
            "Android/data/com.mellario.pay.app/plugins");
    private Message message;

    @Before
    public void mountSdcard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        Servers.stop();
    }

    private void install() throws Exception {
        PluginUtil.installPlugin(context, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                message = msg;
            }
        }, true);
        Servers.await(() -> message != null);
    }

    private static void room(int sdBytes, int dataBytes) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1, sdBytes, sdBytes);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1, dataBytes, dataBytes);
    }

    @Test
    public void findPluginPathKeepsTheHighestVersion() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        for (String version : new String[] {"3", "12", "7"}) {
            new File(filesDir, "com.mellario.pay.opplugin_" + version + ".apk").createNewFile();
        }
        String path = PluginUtil.findPluginPath(context);
        assertEquals(new File(filesDir, "com.mellario.pay.opplugin_12.apk").getPath(), path);
        assertEquals(1, filesDir.list().length);
    }

    @Test
    public void loadPluginInfoParsesTheApkAndItsVersion() throws Exception {
        File apk = new File(filesDir, "com.mellario.pay.opplugin_12.apk");
        Files.copy(Servers.APK.toPath(), apk.toPath());
        PluginInfo info = PluginUtil.loadPluginInfo(context, apk.getPath());
        assertEquals(12, info.version);
        assertEquals("com.norbelia.mario", info.packageInfo.packageName);
    }

    @Test
    public void installPluginDownloadsIntoTheSdcard() throws Exception {
        Servers.start(2);
        room(1 << 20, 1 << 20);
        install();
        assertEquals(Servers.APK.length(), new File(sdPlugins, "com.mellario.pay.opplugin_v2.apk").length());
    }

    @Test
    public void installPluginNeedsRoomAndAManifest() throws Exception {
        Servers.start(2);
        room(0, 0);
        try {
            install();
            fail();
        } catch (PluginException e) {
            assertEquals(2, e.getCode());
        }
        Servers.stop();
        try {
            install();
            fail();
        } catch (PluginException e) {
            assertEquals(1, e.getCode());
        }
    }

    @Test
    public void bundledPluginIsCopiedOutOfTheAssets() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        context.getApplicationInfo().targetSdkVersion = 35;
        assertEquals(filesDir.getPath() + "/", PluginUtil.choosePluginDir(context));
        assertTrue(new File(filesDir, "com.mellario.pay.opplugin_2.apk").delete());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dir = PluginUtil.choosePluginDir(context);
        assertEquals(sdPlugins.getPath() + "/", dir);
        assertTrue(new File(sdPlugins, "com.mellario.pay.opplugin_2.apk").isFile());
        assertNull(PluginUtil.choosePluginDir(context));
    }

    @Test
    public void brokenNativeLibraryFallsBack() throws Exception {
        Files.write(new File(filesDir, "liblocal").toPath(), new byte[11680]);
        assertFalse(PluginUtil.loadNativeLib(context, "local", 11680));
        PluginUtil.loadNativeLibs(context);
    }

    @Test
    public void resourceIdAndStartTime() {
        assertEquals(R.string.app_name, PluginUtil.getResourceId(context, "R.string.app_name"));
        PluginUtil.saveStartTime(context, 1234L);
        assertEquals("1234", context.getSharedPreferences("APP_START_TIMER_INFO", Context.MODE_PRIVATE)
                .getString("Time", null));
    }

    @Test
    public void base64RoundTripsEachPaddingAndRefusesBadInput() {
        for (byte[] bytes : new byte[][] {{}, {1, 2, (byte)0xff}, {1, 2, 3, (byte)0xfe}, {1, 2, 3, 4, (byte)0x80}}) {
            String encoded = Base64Codec.encode(bytes);
            assertEquals(Base64.getEncoder().encodeToString(bytes), encoded);
            assertArrayEquals(bytes, Base64Codec.decode(encoded));
        }
        assertNull(Base64Codec.decode("abc"));
        assertNull(Base64Codec.decode("ab!d"));
    }
}
