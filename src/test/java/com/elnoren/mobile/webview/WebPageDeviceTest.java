package com.elnoren.mobile.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elnoren.mobile.MainActivity;
import com.elnoren.mobile.ShellApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import testing.MainLooper;
import testing.Screens;

/** What the page gets from the device: S9 its location, S11 files and photos for a file input, the phone's turns. */
@RunWith(RobolectricTestRunner.class)
public class WebPageDeviceTest {
    private Uri[] received;
    private int answers;

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void thePageGetsTheDeviceLocation() {
        MainActivity main = ShellApp.launch();
        WebAppViewerFragment page = main.getCurrentWebFragment();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.06);
        fix.setLongitude(103.83);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ShellApp.post(page, WebAppViewerFragment.CLIENT_USER_LOCATION, "");
        MainLooper.idle();
        String js = shadowOf(ShellApp.webView(page)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("jsBridge.trigger('CLIENT_USER_LOCATION', '{"));
        assertTrue(js, js.contains("\"latitude\":36.06") && js.contains("\"longitude\":103.83") && js.contains("\"result\":1"));
    }

    @Test
    public void withoutPermissionTheUserIsAskedAndARefusalIsShown() {
        MainActivity main = ShellApp.launch();
        ShellApp.post(main.getCurrentWebFragment(), WebAppViewerFragment.CLIENT_USER_LOCATION, "");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("前台位置权限被拒绝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTurnOfThePhoneGoesToThePageInTheInAppBrowser() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1); // auto-rotate on
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = ShellApp.launch();
        ShellApp.post(main.getCurrentWebFragment(), WebAppViewerFragment.CLIENT_OPEN_URL,
                "{\"webUrl\":\"https://basic.smartedu.gsedu.cn/course/7\",\"loadType\":1,\"title\":\"课程\"}");
        WebAppViewerActivity viewer = (WebAppViewerActivity) Screens.follow(main);
        // turned a quarter clockwise: gravity along the phone's x axis
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-9.8f, 0f, 0f}).build());
        assertEquals("jsBridge.trigger('CLIENT_ORIENTATION_EVENT', '{\"orientation\":3}')",
                shadowOf(viewer.getWebClient().getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void aPageGetsTheCameraItAsksForButNoResourceOutsideCameraAndMicrophone() {
        MainActivity main = ShellApp.launch();
        WebView webView = ShellApp.webView(main.getCurrentWebFragment());
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID};
        String[][] granted = new String[1][];
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse("https://basic.smartedu.gsedu.cn");
            }

            public String[] getResources() {
                return asked;
            }

            public void grant(String[] resources) {
                granted[0] = resources;
            }

            public void deny() {
                granted[0] = new String[0];
            }
        };
        // the user allows the camera when asked
        shadowOf(webView).getWebChromeClient().onPermissionRequest(request);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted[0]);
        // the camera already held
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        granted[0] = null;
        shadowOf(webView).getWebChromeClient().onPermissionRequest(request);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted[0]);
    }

    private ShadowActivity.IntentForResult chooseFile(MainActivity main, String type) {
        WebView webView = ShellApp.webView(main.getCurrentWebFragment());
        ValueCallback<Uri[]> callback = value -> {
            received = value;
            answers++;
        };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN_MULTIPLE;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        });
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(12, chooser.requestCode);
        return chooser;
    }

    @Test
    public void pickedFilesGoToThePage() {
        MainActivity main = ShellApp.launch();
        ShadowActivity.IntentForResult chooser = chooseFile(main, "application/pdf");
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());

        Uri a = Uri.parse("content://media/external/file/1");
        Uri b = Uri.parse("content://media/external/file/2");
        ClipData clip = ClipData.newRawUri("files", a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{a, b}, received);
    }

    @Test
    public void aPhotoFromTheCameraGoesToThePageAndCancelGivesNothing() throws IOException {
        MainActivity main = ShellApp.launch();
        ShadowActivity.IntentForResult chooser = chooseFile(main, "image/*");
        Intent camera = ((Intent[]) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(main.getCurrentWebFragment().getWebClient().getCameraFilePath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, received);

        chooser = chooseFile(main, "image/*");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers);
        assertNull(received);
    }
}
