/*
 * Builds a device identifier from the WiFi MAC address as lowercase hex without separators, and
 * offers helpers to check and request CHANGE_WIFI_STATE. getID turns WiFi on if it is off. It then
 * reads the address from WifiInfo below API 23, or from the wlan0 network interface from API 23
 * on.
 */
package com.weldevel.wenhuaschool.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

//以WiFi MAC地址作为设备标识
public class IDFAPluginUtils {

    public static final String  PLUGIN_IDFA = "get.flutter.distribute/IDFA";
    //协议命令
    public static final String  PLUGIN_IDFA_METHOD_getIDFAFromOriginal = "getIDFAFromOriginal";

    //请求权限
    public static final int PLUGIN_IDFA_REQUESTCODE_PERMISSION = 1000;

    public static final String PLUGIN_IDFA_defaultMac = "02:00:00:00:00:00";

    //是否有修改WiFi状态权限
    public static boolean hasRights(Context pContext){
        // Checks the permission through the PackageManager by package name, so any Context works,
        // not only an Activity.
        return pContext.getPackageManager().checkPermission(Manifest.permission.CHANGE_WIFI_STATE, pContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(Activity pContext, int requestPermissionCode){
        pContext.requestPermissions(new String[]{Manifest.permission.CHANGE_WIFI_STATE}, requestPermissionCode);
    }
    public static String getID(Context pContext){
        WifiManager wifiMan = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);

        // Turns WiFi on when it is off before reading the address; getID does not wait for the
        // radio to come up.
        if(!wifiMan.isWifiEnabled()){
            wifiMan.setWifiEnabled(true);
        }

        //6.0以下可直接从WifiInfo读取MAC地址
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Strips colons and lowercases, e.g. AA:BB:CC:00:11:22 becomes aabbcc001122.
            return wifiMan.getConnectionInfo().getMacAddress().replaceAll(":", "").toLowerCase();
        }else{
            return getWifiMacAddress();
        }
   }

    private static String getWifiMacAddress() {
        try {
            // Only the interface named wlan0, matched case-insensitively, is read; if it is absent
            // or any exception occurs, the method returns null.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    StringBuilder res = new StringBuilder();
                    for (int i = 0; i < macBytes.length; i++) {
                        // Each byte becomes two uppercase hex digits, so a byte of -1 yields FF;
                        // the string is then lowercased to match the format returned below API 23.
                        res.append(String.format("%02X", macBytes[i]));
                    }
                    return res.toString().toLowerCase();
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

}
