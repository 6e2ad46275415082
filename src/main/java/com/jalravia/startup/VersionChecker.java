/*
 * Asks the version server whether a newer build exists and, if so, offers the user an update.
 * checkVersion posts a JSON request with HttpClient2. Its callback parses the reply into a Version
 * and calls showUpdateDialog, whose positive button opens VersionUpdateDetailActivity with that
 * Version. Every failure along the way is printed and swallowed, so the check then simply shows
 * nothing.
 */
package com.jalravia.startup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hanzhong.R;
import com.jalravia.VersionUpdateDetailActivity;
import com.jalravia.entity.Version;
import com.jalravia.network.AppVersion;
import com.jalravia.network.Config;
import com.jalravia.network.ConvertUtils;
import com.jalravia.network.HttpClient2;

import org.json.JSONObject;

/**
 * 版本检查与更新提示
 */
public class VersionChecker {

    private void showUpdateDialog(final Context context, final Version version) {
        try {
            DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(context, VersionUpdateDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The Version travels in the bundle under the key uxinVersion, which
                    // putSerializable accepts only because Version is Serializable.
                    bundle.putSerializable("uxinVersion", version);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            };
            DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            };
            // setCancelable(false) means back presses or outside taps cannot dismiss the dialog;
            // the user must pick update now or later.
            new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.welcom_tip)
                    .setMessage(R.string.version_updatetip)
                    .setPositiveButton(R.string.update_now, okClick)
                    .setNegativeButton(R.string.update_later, cancelClick).setCancelable(false).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkVersion(final Context context) {
        try {
            AppVersion.getVersionName(context);
            // The installed versionCode is captured as final so the asynchronous callback can
            // compare against it.
            final int currentVersion = AppVersion.getVersionCode(context);
            JSONObject jsonparam = new JSONObject();
            jsonparam.put("deviceType", Config.buildType);
            jsonparam.put("fullUrl", 1);
            jsonparam.put("action", "checkVersion");
            HttpClient2 client = new HttpClient2();
            client.post(Config.versionUrl, jsonparam.toString(), new HttpClient2.ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject job = new JSONObject(response);
                        String code = job.getString("code");
                        // Only the string code "1" counts as success; a missing code or data field
                        // makes getString throw into the catch below.
                        if (code.equals("1")) {
                            if (ConvertUtils.toSafeString(job.getString("data")).length() > 0) {
                                JsonParser parser = new JsonParser();
                                // data holds a JSON string that is parsed a second time; if it is
                                // not a JSON object, the cast fails and is caught.
                                JsonObject json = (JsonObject) parser.parse(job.getString("data"));
                                TypeToken<Version> token = new TypeToken<Version>() {
                                };
                                Version version = new Gson().fromJson(json, token.getType());
                                // An update is offered only when the server's version_id is
                                // strictly greater: installed 12 with server 13 shows the dialog,
                                // while server 12 or lower shows nothing.
                                if (version != null && version.getVersion_id() > currentVersion) {
                                    showUpdateDialog(context, version);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
