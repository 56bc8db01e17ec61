/*
 * Process-wide crash handler and log dumper, kept as one eagerly created singleton. init must run
 * first: it stores the application context, installs this instance as the default
 * uncaught-exception handler while keeping the previous one, and registers activity lifecycle
 * callbacks. On a crash, uncaughtException writes a timestamped report with app and device details
 * to the limit folder on external storage. It then passes the exception to the previous handler,
 * or kills the process if there was none. Separately, addLog collects text in logNetString and
 * logToSDCard writes all of it to its own timestamped file.
 */
package com.ralrenia.cache.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.renmetor.frame.utils.AppLogs;
import com.renmetor.frame.utils.ToastUtil;
import com.blankj.utilcode.util.PermissionUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {


    public static final String FILE_NAME = "crash";
    private static final String FILE_NAME_SUFFIX = ".txt";
    private static final String TAG = "CrashHandler";
    //是否调试模式
    public static final boolean DEBUG=true;
    // 创建目录
    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/limit/";




    /**
     * Default handler that was in place before init, or null if none was set; crashes are passed
     * on to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    /**
     * Application context set by init; dumpPhoneInfo reads package data through it, so before init
     * every report write fails inside its catch and only logs an error.
     */
    private Context mContext;


    /**
     * Buffer that addLog appends to and logToSDCard writes out; nothing here clears it, so every
     * dump holds all lines added since the instance was created.
     */
    public String logNetString="记录开始\n";
    private CrashHandler() {
    }

    private static CrashHandler sInstance = new CrashHandler();
    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Application context) {
        // The old default must be read before this instance replaces it; in the other order the
        // handler would chain to itself.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);

        mContext = context.getApplicationContext();
        context.registerActivityLifecycleCallbacks(new IsForeBackGroundActivityCallback());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The report is written before delegating, since killProcess in the fallback ends the
        // process and nothing after it runs.
        try {
            //导出异常信息到SD卡中
            dumpExceptionToSDCard(e);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        //这里可以上传异常信息到服务器，便于开发人员分析日志从而解决Bug
        uploadExceptionToServer();

        e.printStackTrace();

        //如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(t, e);
        } else {
           Process.killProcess(Process.myPid());
        }

    }

    private void dumpExceptionToSDCard(Throwable e) throws IOException {
        //如果SD卡不存在或无法使用，则无法把异常信息写入SD卡


        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (DEBUG) {
                AppLogs.w(TAG, "sdcard unmounted,skip dump exception");
                return;
            }
        }

        File dir = new File(PATH);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, the FileWriter
            // below throws and the catch only logs it.
            dir.mkdirs();
        }

        long current = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(current));

        //以当前时间创建log文件
        File file = new File(PATH + FILE_NAME + time.replace(':', '-') + FILE_NAME_SUFFIX);

        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            dumpPhoneInfo(pw);    //手机信息
            pw.println();
            e.printStackTrace(pw);  //log错误日志
            pw.println();
            pw.close();
        } catch (Exception exception) {
            AppLogs.e(TAG, "dump crash info failed");
        }
    }

    //记录日志
    public void addLog(String msg){
     // Each message becomes one line of the buffer; a null msg is added as the text null.
     logNetString+=msg+"\n";
    }
    //输出日志
    public void logToSDCard() throws IOException {
        //如果SD卡不存在或无法使用，则无法把异常信息写入SD卡


        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (DEBUG) {
                AppLogs.w(TAG, "sdcard unmounted,skip dump exception");
                return;
            }
        }

        File dir = new File(PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        long current = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(current));

        //以当前时间创建log文件
        File file = new File(PATH + "httpLog"+FILE_NAME + time.replace(':', '-') + FILE_NAME_SUFFIX);

        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            dumpPhoneInfo(pw);    //手机信息
            pw.println();
            // The whole buffer is written and left as it is, followed by an end marker with no
            // trailing newline.
            pw.print(logNetString);
            pw.print("接口请求到此为止");
            pw.close();
        } catch (Exception exception) {
            AppLogs.e(TAG, "dump crash info failed"+exception.toString());
        }
    }



    /**
     * Writes app version name and code, OS release and API level, maker, model and ABIs, one
     * labelled line each; a missing package throws NameNotFoundException to the caller's catch.
     */
    private void dumpPhoneInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);

        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print('_');
        pw.println(Build.VERSION.SDK_INT);
        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);
        pw.print("Model: ");
        pw.println(Build.MODEL);
        pw.print("CPU ABI: ");

        // SUPPORTED_ABIS exists from Lollipop on and lists every ABI; older releases fall back to
        // the single CPU_ABI field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            pw.println(Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
            //noinspection deprecation
            pw.println(Build.CPU_ABI);
        }

    }

    //开启权限
    public  void openPermission(final Activity activity){
        // Requests the STORAGE permission group; both outcomes only show a toast and neither
        // changes how logs are written.
        PermissionUtils.permission("STORAGE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        ToastUtil.show(activity,"记录日志已经被打开");
                    }
                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        ToastUtil.show(activity,"没有存储权限，将记录日志");
                    }
                })
                .request();

    }

    private void uploadExceptionToServer() {

    }

}
