/*
 * Downloads an APK from a URL in the background while a modal dialog shows percent progress, then
 * checks the file and opens the system installer. onPreExecute builds the dialog and progress
 * views that onProgressUpdate and onPostExecute later update. doInBackground writes the file and
 * sets runException and myTempFile. onPostExecute reads these on the UI thread and either offers a
 * retry with a fresh task or checks package and signature before starting the install.
 */
package com.brarovia.ncb.activity.main.mine.view.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarovia.ncb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *
 * 自动下载新版本的类
 *
 */
public class AutoUpdateAsyncTask extends AsyncTask<String, Integer, String> {
    /**
     * Used as execute(url). It downloads to the app's own files folder, checks the APK's package
     * and signature, then opens the installer.
     */
    public Activity activity = null;
    AlertDialog dialog = null;
    /**
     * Cleared by the dialog's cancel button. It is read only in onPostExecute, where false skips
     * the install; the download loop does not check it.
     */
    private boolean isRun = true;// 标记：是否未取消下载
    /**
     * Stays null unless the response stream was opened, and onPostExecute uses that to skip the
     * install.
     */
    private File myTempFile = null;
    private ProgressBar pbSchedule = null;
    /**
     * Set to "error" when the URL is not a network URL or the download fails. Otherwise it keeps
     * "init" and the install branch is reached.
     */
    private String runException = "init";
    /**
     * strPath keeps the source URL so the retry button can start a new task with it; strFilePath
     * is the local path passed to chmod.
     */
    String strFilePath = "", strPath = "";
    private TextView tvSchedule = null;
    String strFilename = "";

    public AutoUpdateAsyncTask(Activity activity) {
        // The activity supplies the dialogs, the files folder, the package manager and the context
        // that starts the installer.
        this.activity = activity;
    }

    /**
     * 根据文件后缀名获得对应的MIME类型
     */
    private String getMIMEType(File file) {
        String type = "*";// 该MIME类型：可匹配任何文件类型
        String fName = file.getName();// 得到文件名
        String end = fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();  // 从文件中提取文件的拓展名
        // 根据扩展名确定文件MIME类型
        if(end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") ||
                end.equals("ogg") || end.equals("wav")){
            type = "audio";
        }else if(end.equals("3gp") || end.equals("mp4")){
            type = "video";
        }else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        }else if(end.equals("apk")){
            type = "application/vnd.android.package-archive";
        }
        if(!end.equals("apk")){
            type += "/*";
        }
        return type;
    }

    /**
     * 校验下载的APK与当前应用的包名及签名是否一致
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = activity.getPackageManager();
            // Reads the signatures straight from the downloaded file without installing it.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // A file that cannot be parsed or carries no signatures is rejected.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            // The package name must match, and the signatures are compared as sets, so their order
            // does not matter.
            return activity.getPackageName().equals(archive.packageName)
                    && new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 下载新的APK
     */
    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is used as the download URL.
        strPath = params[0];
        if (!URLUtil.isNetworkUrl(strPath)) {
            Log.i(getClass().getName(), "getDataSource() It's a wrong URL!");
            runException = "error";
            return "error";
        }
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(strPath);
        HttpResponse response;
        // 获取文件名
        strFilename = strPath.substring(strPath.lastIndexOf('/') + 1);
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            // The content length can be -1 when the server does not send it. Progress is then not
            // published and the bar only jumps to 100 at the end.
            long length = entity.getContentLength();
            is = entity.getContent();
            if (is != null) {
                // A same-named file in the app's files folder is overwritten. No other app can
                // write there, so the file that is checked is the file that is installed.
                strFilePath = activity.getFilesDir() + "/" + strFilename;
                myTempFile = new File(activity.getFilesDir(), strFilename);
                fos = new FileOutputStream(myTempFile);
                byte[] buf = new byte[1024];
                int ch = -1;
                int count = 0;
                while ((ch = is.read(buf)) != -1) {
                    count += ch;
                    // 通过 onProgressUpdate 更新进度条
                    if (length > 0) {
                        // Multiplying by 100L keeps the product in long so large files do not
                        // overflow int; 512000 of 1024000 bytes gives 50.
                        this.publishProgress((int) (count * 100L / length));
                    }
                    fos.write(buf, 0, ch);
                }
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            runException = "error";
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Success returns null; onPostExecute decides by runException, not by this result.
        return null;
    }

    /**
     * 弹出下载进度的dialog
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //  获取弹出更新进度的视图
        View view = LayoutInflater.from(activity).inflate(R.layout.updateprogressbar, null);
        // 进度条
        pbSchedule = (ProgressBar) view.findViewById(R.id.pbSchedule);  
        // Max 100 matches the percentages published by doInBackground.
        pbSchedule.setMax(100);  // 设置进度条总大小
        pbSchedule.setProgress(0);  // 初始进度为0
        tvSchedule = (TextView) view.findViewById(R.id.tvSchedule); // 显示进度的数值
        
        // 构造一个弹出进度的Dialog对象
        dialog = new AlertDialog.Builder(activity)
                .setTitle("下载中...")
                .setView(view)
                .setCancelable(false).setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isRun = false;
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // On failure the progress dialog is closed and the user can retry or give up.
        if (runException.equals("error")) {
            if (dialog != null) {
                dialog.cancel();
            }
            new AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage("网络中断,请保持网络稳定后再重新升级")
                    .setPositiveButton("重新升级",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                    // An AsyncTask can run only once, so a retry needs a new task
                                    // with the same URL.
                                    new AutoUpdateAsyncTask(activity).execute(strPath);
                                }
                            }).setNegativeButton("放弃升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                }
                            }).show();
        } else {
            // Forces a full bar even when no progress was ever published because the length was
            // unknown.
            pbSchedule.setProgress(100);
            tvSchedule.setText("100%");
            // Stops when the user pressed cancel or no stream was opened, so nothing is installed.
            if (!isRun||myTempFile==null) return;

            // On a package or signature mismatch the file is deleted and the dialog closes without
            // any message.
            if (!hasSameSignature(myTempFile)) {
                myTempFile.delete();
                dialog.dismiss();
                return;
            }
            
            /** 设置apk文件权限*/
            try {
                // Makes the file in the private files folder readable by other processes so the
                // installer can open it; a failure is only logged.
                Runtime.getRuntime().exec("chmod 644 " + strFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            Intent inst = new Intent();
            inst.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            inst.setAction(android.content.Intent.ACTION_VIEW);
            String type = getMIMEType(myTempFile);
            inst.setDataAndType(Uri.fromFile(myTempFile), type);
            // Request code 1.
            activity.startActivityForResult(inst, 1);

            dialog.dismiss();
        }
    }

    /**
     * 更新进度
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The bar takes the real value, but the label is capped at 99 so "100%" appears only once
        // onPostExecute runs.
        int p = values[0];
        pbSchedule.setProgress(p);
        if (p >= 100) p = 99;
        tvSchedule.setText(p + "%");
    }
}
