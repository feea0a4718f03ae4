/*
 * Reads a device identifier by trying several telephony sources in turn and keeping the first
 * non-empty result. The order is: a TelephonyManagerEx class reached through reflection, then a
 * getDeviceIdGemini method on TelephonyManager, then MSimTelephonyManager through the "phone_msim"
 * service, then the standard getDeviceId, and finally the Wi-Fi MAC address. Each dual-slot source
 * prefers slot 0 over slot 1. A reflection failure is caught and only moves the search on to the
 * next source.
 */
package com.ixraren.thridapp.tools;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtils {

    /**
     * 根据不同的手机，不同的版本 获取手机的IMEI号
     *
     * @param pContext 上下文
     * @return 返回IMEI号
     */
    public static String getDeviceImei(Context pContext) {
        // Fetched once and reused by both the Gemini attempt and the standard getDeviceId
        // fallback.
        final TelephonyManager lTm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        String lImei = "";
        boolean isError = false;

        try {
            final Class<?> lTemClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            // getDefault is static, so it is invoked with a null receiver to obtain the instance
            // on which getDeviceId(int) is then called.
            final Object lObject = lTemClass.getMethod("getDefault").invoke(null);
            final Method lGetDeviceIdExterMethod = lTemClass.getMethod("getDeviceId", int.class);

            final String lCardOne = (String) lGetDeviceIdExterMethod.invoke(lObject, 0);
            final String lCardTwo = (String) lGetDeviceIdExterMethod.invoke(lObject, 1);

            // Slot 0 is used whenever it is non-empty, and slot 1 only when slot 0 is null or
            // empty. If both are empty, lImei stays "" and the next source is tried.
            if (!TextUtils.isEmpty(lCardOne)) {
                lImei = lCardOne;
            } else if (!TextUtils.isEmpty(lCardTwo)) {
                lImei = lCardTwo;
            }

        } catch (ClassNotFoundException e) {
            isError = true;
        } catch (NoSuchMethodException e) {
            isError = true;
        } catch (IllegalAccessException e) {
            isError = true;
        } catch (InvocationTargetException e) {
            isError = true;
        }

        // This attempt runs when the reflected class is missing or threw, or when both of its
        // slots were empty.
        if (isError || TextUtils.isEmpty(lImei)) {
            try {
                final Method getSimStateGeminiMethod = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
                final String lCardOne = (String) getSimStateGeminiMethod.invoke(lTm, 0);
                final String lCardTwo = (String) getSimStateGeminiMethod.invoke(lTm, 1);
                if (!TextUtils.isEmpty(lCardOne)) {
                    lImei = lCardOne;
                } else if (!TextUtils.isEmpty(lCardTwo)) {
                    lImei = lCardTwo;
                }
            } catch (NoSuchMethodException e) {
                isError = true;
            } catch (IllegalAccessException e) {
                isError = true;
            } catch (InvocationTargetException e) {
                isError = true;
            }
        }

        if (TextUtils.isEmpty(lImei)) {
            boolean isMSimError = false;
            try {
                final Class<?> lTemClass = Class.forName("android.telephony.MSimTelephonyManager");
                final Method lGetDeviceIdExterMethod = lTemClass.getMethod("getDeviceId", int.class);
                final String lServiceName = "phone_msim";
                // getSystemService returns null for a service name the device does not offer. In
                // that case both slots are skipped and lImei stays empty.
                final Object lObject = pContext.getSystemService(lServiceName);
                String lCardOne = "", lCardTwo = "";
                if (lObject != null) {
                    lCardOne = (String) lGetDeviceIdExterMethod.invoke(lObject, 0);
                    lCardTwo = (String) lGetDeviceIdExterMethod.invoke(lObject, 1);

                    if (!TextUtils.isEmpty(lCardOne)) {
                        lImei = lCardOne;
                    } else if (!TextUtils.isEmpty(lCardTwo)) {
                        lImei = lCardTwo;
                    }
                }
            } catch (ClassNotFoundException e) {
                isMSimError = true;
            } catch (NoSuchMethodException e) {
                isMSimError = true;
            } catch (IllegalAccessException e) {
                isMSimError = true;
            } catch (InvocationTargetException e) {
                isMSimError = true;
            }
            // The standard single-ID call is the last telephony source. It sits outside any try
            // block, so anything it throws reaches the caller.
            if (isMSimError || TextUtils.isEmpty(lImei)) {
                lImei = lTm.getDeviceId();
            }
        }
        // When every telephony source is empty, the Wi-Fi MAC address is returned instead. Callers
        // therefore get either a telephony ID or a MAC string, with nothing marking which one it
        // is.
        if (TextUtils.isEmpty(lImei)) {
            WifiManager lWifiMng = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
            return lWifiMng.getConnectionInfo().getMacAddress();
        }

        return lImei;
    }
}
