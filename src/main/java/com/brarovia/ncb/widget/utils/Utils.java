/*
 * Collects device helpers: GPS state, the current IP address, and reading whole files into byte
 * arrays. getIpAddr picks the Wi-Fi path, which reads the address from WifiManager and formats it
 * with int2ip, or the mobile path, which scans network interfaces for an IPv4 address. Both file
 * readers copy in 1024-byte chunks and return null on failure.
 */
package com.brarovia.ncb.widget.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class Utils {
    /** 判断GPS是否开启
     * @return true 表示开启*/
    public static boolean isGpsOPen(Activity activity){
        LocationManager alm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; network-based location being enabled does not make this
        // true.
        return alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * 获取连接类型ip
     * @return ip 地址，未连接时为空字符串
     */
    public static String getIpAddr(Context context){
        String ipStr = "";
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active connected network, or a type other than WIFI or MOBILE, the empty string
        // is returned; the MOBILE path can still yield null.
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                ipStr = getLocalIpAddress(context);
            } else if (type.equalsIgnoreCase("MOBILE")) {
                ipStr = getIpAddress();
            }
        }
        return ipStr;
    }
    /**
     * The int holds the first octet in its low byte; for example 0x0101A8C0 yields 192.168.1.1.
     */
    public static String int2ip(int ipInt){
        StringBuilder sb=new StringBuilder();
        sb.append(ipInt&0xFF).append(".");
        sb.append((ipInt>>8)&0xFF).append(".");
        sb.append((ipInt>>16)&0xFF).append(".");
        sb.append((ipInt>>24)&0xFF);
        return sb.toString();
    }
    public static String getLocalIpAddress(Context context) {
        String s = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Reading the address has a side effect: Wi-Fi is switched on when it is off.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int i = wifiInfo.getIpAddress();
            s = int2ip(i);
        } catch (Exception ex) {
            // Any exception yields a fixed literal message followed by the exception text, so
            // callers receive a non-IP string rather than null.
            s = " \u95c1\u517c\u5133\u9362\u8336\u3050\u9362\u64ef\u95c1\u544a\u57b6\u599e\u4ecb\u5f2b\u951f\ufffd!!!!\u95bb\u72b2\u6d29\u5a13\u572d\u6362\u59d8\u8fa8\u5ada\u5a34\uff48\ue749\u7b11WIFI,\u95c1\u7470\u74e8\u9417\u70ba\u6553\u9498\u590b\u5680\u6924\u66e8\u525f\u93cc\u5c7d\ue17c\u9361\u6a3c\u5390\u95c1\u7470\u705a\u93b8\u54e5\u69d0\u93b4\u72b5\u78fe\u95b9\u5bf8\u59f7\u93b9\ufffd!\n" + ex.getMessage();
        }
        return s;
    }
    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback IPv4 address found, in interface enumeration
                    // order; IPv6 addresses are skipped.
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no such address exists or the enumeration throws.
        return null;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String path) {
        // Returns true for directories as well as files, since File.exists does not distinguish
        // them.
        File file = new File(path);
        return file.exists();
    }

    /**
     * 读取本地文件，失败时返回 null
     */
    public static byte[] readByteFile(String path) {
        File file = new File(path);
        try {
            FileInputStream inStream = new FileInputStream(file);
            // The 1024-byte buffer is reused each pass, and only the len bytes actually read are
            // copied out.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            inStream.close();
            outStream.close();
            return outStream.toByteArray();

        } catch (IOException e) {
            // A missing file raises FileNotFoundException, a subtype of IOException, so it also
            // leads to the null return below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取语音文件
     */
    public static byte[] readBytesFromFile(String filePath){
        FileInputStream audioFile = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] bytes = null;
        try {
            audioFile = new FileInputStream(filePath);
            in = new BufferedInputStream(audioFile);
            out = new ByteArrayOutputStream(1024);

            byte[] temp = new byte[1024];
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                out.write(temp, 0, size);
            }
            // bytes stays null if opening or reading fails, and that null is returned.
            bytes = out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing runs even after a failure; any error here, including on streams never
            // opened, is only printed.
            try {
                audioFile.close();
                in.close();
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return bytes;
    }
}
