/*
 * React Native module that JS reaches under the name "UXinGetInfo". It passes user and device info
 * into StateStore and preferences, starts and stops the push service, and sends Bluetooth-style
 * commands through MsgPushServiceController. It also launches scanning, walking navigation, bill
 * lookup and the update page. Results return through a (result, error) callback: success sends
 * ("success", null) or a value, and failure sends (null, message). The scan flow spans two calls:
 * getScanResult stores the callback, and onActivityResult answers it.
 */
package com.jalravia.module;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.LatLonPoint;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalravia.MainApplication;
import com.jalravia.ScanActivity;
import com.jalravia.VersionUpdateDetailActivity;
import com.jalravia.entity.Version;
import com.jalravia.network.AppVersion;
import com.jalravia.network.Config;
import com.jalravia.network.ConvertUtils;
import com.jalravia.network.FileLogger;
import com.jalravia.network.HexParser;
import com.jalravia.network.PrefsUtils;
import com.jalravia.network.ReactEventEmitter;
import com.jalravia.service.MsgPushService;
import com.jalravia.service.support.MessageFlagStore;
import com.jalravia.service.support.MsgPushServiceController;
import com.jalravia.service.support.StateStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class UIManagerModule extends ReactContextBaseJavaModule implements INaviInfoCallback, ActivityEventListener {
    /**
     * Publishes the context to ReactEventEmitter for other native code and registers for activity
     * results, which the scan flow needs.
     */
    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        ReactEventEmitter.reactContext = reactContext;
        reactContext.addActivityEventListener(this);
    }

    /**
     * react 向JS 发射事件
     */
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // Emits through RCTDeviceEventEmitter; JS receives it only if a listener is subscribed to
        // eventName.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public String getName() {
        return "UXinGetInfo";
    }

    @ReactMethod
    public void setUserInfo(String userName, Callback callback) {
        try {
            // An empty name means logout: it clears the device info and stops the push service. A
            // non-empty name is stored under the "user" preference. A null name throws
            // NullPointerException, which this catch does not handle.
            if (userName.length() == 0) {
                StateStore.getInstance().setDevInfo(getReactApplicationContext(), "");
                MsgPushServiceController.getInstance().stopService(getReactApplicationContext(), "用户登出");
            } else {
                PrefsUtils.putString(getReactApplicationContext(), "user", userName);
            }

            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void setDevInfo(String devinfo, Callback callback) {
        try {

            // The device info is stored in every case. The service starts only when the normalized
            // text is non-empty and Config.logEnabled is false.
            StateStore.getInstance().setDevInfo(getReactApplicationContext(), devinfo);

            if (ConvertUtils.normalize(devinfo).length() > 0 && !Config.logEnabled) {
                MsgPushServiceController.getInstance().startService(getReactApplicationContext(), "设备信息长度大于0，rn启动服务");
            }
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void getScanResult(Callback callback) {
        try {
            // The callback is stored before launching, because onActivityResult answers through it
            // with request code 1. A second call before a result replaces the stored callback.
            scanCallback = callback;
            Intent intent = new Intent(getReactApplicationContext(), ScanActivity.class);
            getReactApplicationContext().startActivityForResult(intent, 1, null);
        } catch (Exception e) {
            scanCallback = callback;
            callback.invoke(null, e.getMessage());
        }
    }

    @ReactMethod
    public void showToast(String msg) {
        Toast.makeText(getReactApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @ReactMethod
    public void getDeviceId(Callback callback) {

        try {
            // The id comes from the push SDK's cloud push service.
            callback.invoke(PushServiceFactory.getCloudPushService().getDeviceId(), null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    /**
     * imie转10进制
     */
    @ReactMethod
    public void getTenFromHex(String imei, Callback callback) {
        try {
            FileLogger.log("getTenFromHex imie:" + imei);
            // Both the input and the HexParser result are written to the file log.
            String decimalImei = HexParser.parseHex(imei);
            FileLogger.log("getTenFromHex imie 10进制:" + decimalImei);
            callback.invoke(decimalImei, null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    /**
     * None of the navigation events below do anything; they exist because this module is passed to
     * showRouteActivity as the callback.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @ReactMethod
    public void daoHang(String data, Callback callback) {
        try {

            // Expects a JSON array of at least two objects with string "latitude" and "longitude":
            // index 0 is the start and index 1 the destination, e.g.
            // [{"latitude":"34.1","longitude":"108.9"},{"latitude":"34.2","longitude":"108.95"}].
            JSONArray jsonArray = new JSONArray(data);

            // With fewer than two entries nothing opens, yet the callback still reports "success".
            if (jsonArray.length() < 2) {
                System.out.println("无效参数");
            } else {
                LatLonPoint startP = new LatLonPoint(
                        ConvertUtils.parseDouble(jsonArray.getJSONObject(0).getString("latitude")),
                        ConvertUtils.parseDouble(jsonArray.getJSONObject(0).getString("longitude")));
                LatLonPoint endP = new LatLonPoint(
                        ConvertUtils.parseDouble(jsonArray.getJSONObject(1).getString("latitude")),
                        ConvertUtils.parseDouble(jsonArray.getJSONObject(1).getString("longitude")));

                Poi start = new Poi("我的位置", null, "");
                // Only the destination Poi carries coordinates, taken from the second array entry.
                Poi end = new Poi("电车位置", new LatLng(endP.getLatitude(), endP.getLongitude()), "");
                // Walking mode with no waypoints (the null list). The page is opened over the
                // current activity.
                AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.WALK);
                AmapNaviPage.getInstance().showRouteActivity(
                        getCurrentActivity(),
                        params,
                        UIManagerModule.this
                );
                // Built-in voice guidance is switched on after the route page is requested.
                AMapNavi.getInstance(getCurrentActivity()).setUseInnerVoice(true);
            }
            callback.invoke("success", null);
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.invoke(null, ex.getMessage());
        }
    }

    /**
     * Set by getScanResult and read by onActivityResult. It stays null until a scan is requested.
     */
    private Callback scanCallback;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        try {

            // Only request code 1, the one used by getScanResult, is handled. resultCode is not
            // checked, so any returned intent counts as a scan result.
            if (requestCode == 1) {
                if (intent != null) {
                    String code = "";
                    Bundle bundle = intent.getExtras();
                    // Missing extras cause a NullPointerException, which the catch only prints, so
                    // the JS callback is never answered.
                    code = bundle.getString("code");
                    scanCallback.invoke(code, null);
                } else {
                    scanCallback.invoke(null, "error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public void saveMessage(String key, String value, Callback callback) {
        try {
            // Uses the application-wide context from MainApplication rather than the React
            // context.
            MessageFlagStore.getInstance().putValue(MainApplication.instance, key, value);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void readMessage(String key, Callback callback) {
        try {
            callback.invoke(MessageFlagStore.getInstance().getValue(MainApplication.instance, key), null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void lanyaScan(String userName, Callback callback) {
        try {
            MsgPushServiceController.getInstance().sendScanCommand(getReactApplicationContext(), userName);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void lanyaStopScan(String userName, Callback callback) {
        try {
            MsgPushServiceController.getInstance().sendLanyaStopScanCommand(getReactApplicationContext(), userName);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void lanyaClose(String userName, Callback callback) {
        try {
            MsgPushServiceController.getInstance().sendCloseCommand(getReactApplicationContext(), userName);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void lanyaWrite(String value, Callback callback) {
        try {

            // Writes only while MsgPushService reports a connection; otherwise JS gets the "设备未连接"
            // error and no command is sent.
            if (MsgPushService.getInstance().isConnectedState()) {
                MsgPushServiceController.getInstance().sendWriteCommand(getReactApplicationContext(), value);
                callback.invoke("success", null);
            } else {
                callback.invoke(null, "设备未连接");
            }
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void setIsNewMessage(String isNewMessage, Callback callback) {
        try {
            // The flag is stored as the string JS passes in.
            MessageFlagStore.getInstance().setIsNewMessage(MainApplication.instance, isNewMessage);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void getIsNewMessage(String userName, Callback callback) {
        try {
            // Returns whatever MessageFlagStore holds for the application context.
            callback.invoke(MessageFlagStore.getInstance().getIsNewMessage(MainApplication.instance), null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void setFangDaoModeo(String fangDaoState, Callback callback) {
        try {
            // Stored through StateStore with the application-wide context.
            StateStore.getInstance().setFangDaoState(MainApplication.instance, fangDaoState);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void getFangDaoMode(String userName, Callback callback) {
        try {
            // Returns StateStore's anti-theft state from the application-wide context.
            callback.invoke(StateStore.getInstance().isFangDaoState(MainApplication.instance), null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void uploadFile(String filePath, Callback callback) {
        try {
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void goAndroidHome(String userName, Callback callback) {
        try {
            // Sends the user to the launcher, which puts this app in the background. NEW_TASK is
            // needed because the start comes from a non-Activity context.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            getReactApplicationContext().startActivity(home);

            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void setAlarmInfo(String alarmInfo, Callback callback) {
        try {
            // Logged to the file log before being stored in StateStore.
            FileLogger.log("setAlarmInfo:" + alarmInfo);
            StateStore.getInstance().setAlarmInfo(getReactApplicationContext(), alarmInfo);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void getBill(Callback callback) {
        try {
            // Queries an external content provider whose URI ends with this app's package name.
            // Only the first row is read.
            Uri uri = Uri.parse("content://com.xdja.app.pj/" + getReactApplicationContext().getPackageName());
            Cursor cursor = getReactApplicationContext().getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    // resultCode "0" returns billStr. Any other code returns "code:message", e.g.
                    // "3:expired" for resultCode 3 and message "expired".
                    if ("0".equals(cursor.getString(cursor.getColumnIndex("resultCode")))) {
                        callback.invoke(cursor.getString(cursor.getColumnIndex("billStr")), null);
                    } else {
                        // An empty cursor or a missing column makes these reads throw, and the
                        // outer catch reports that as "-2".
                        callback.invoke(null, cursor.getString(cursor.getColumnIndex("resultCode")) + ":" + cursor.getString(cursor.getColumnIndex("message")));
                    }
                } finally {
                    // Closes the cursor even if reading a column or the callback throws.
                    cursor.close();
                }
            } else {
                // A null cursor means no provider answered for this URI.
                callback.invoke(null, "-1:请安装认证组件");
            }
        } catch (Exception e) {
            callback.invoke(null, "-2:未知异常");
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void showUpdateVersion(String data, Callback callback) {
        try {

            // Expects {"code":"1","data":{...}} where data holds Version fields. Only code "1"
            // goes further.
            JSONObject jsonObject = new JSONObject(data);

            // Expects {"code":"1","data":...}. Any other code opens nothing. Malformed JSON or a
            // missing key goes to the generic catch.
            if (jsonObject.getString("code").equals("1")) {
                // The cast fails if data is not a JSON object, and the last catch reports that
                // failure.
                JsonObject objectBody = (JsonObject) new JsonParser().parse(jsonObject.getString("data"));
                TypeToken<Version> token = new TypeToken<Version>() {
                };
                Gson gson = new Gson();
                Version version = gson.fromJson(objectBody, token.getType());
                int versionCode = AppVersion.getVersionCode(getReactApplicationContext());

                // Example: an installed version code of 5 with version_id 6 opens the page;
                // version_id 5 or lower does not. The activity is started without extras.
                if (version != null && version.getVersion_id() > versionCode) {
                    Intent intent = new Intent(getReactApplicationContext(), VersionUpdateDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getReactApplicationContext().startActivity(intent);


                }
            }
            // "success" is reported whether or not the page was opened.
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        } catch (Exception ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

    @ReactMethod
    public void callVersionUpdatePage(String data, Callback callback) {

        try {

            // Opens the update page without any version check. NEW_TASK is needed when starting
            // from the application context.
            Intent intent = new Intent(getReactApplicationContext(), VersionUpdateDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException ex) {
            callback.invoke(null, ex.getMessage());
        }
    }

}
