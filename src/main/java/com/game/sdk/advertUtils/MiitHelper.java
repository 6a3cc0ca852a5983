/*
 * Obtains the device OAID through the MIIT MDID SDK and hands it to an AppIdsUpdater. start wires
 * that updater to store the value in YTAppService.gameConfig and pass it to Baidu. init loads the
 * library, then runs MdidSdkHelper.InitSdk on the UI thread with this object as listener. The OAID
 * reaches the updater through OnSupport. handleReturnCode also sends an empty string for some
 * failure codes, so the updater can be called with "" instead of an id.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.GameConfig;
import com.game.sdk.callback.AppIdsUpdater;
import com.game.sdk.utils.Logger;

public class MiitHelper implements IIdentifierListener {

    /**
     * May be null; every use checks it first.
     */
    private AppIdsUpdater appIdsCallback;

    public MiitHelper(AppIdsUpdater appIdsCallback) {
        this.appIdsCallback = appIdsCallback;
    }

    public void init(Activity cxt) {


        try {
            // A failure here is logged and init continues, so InitSdk still runs.
            JLibrary.InitEntry(cxt);
        } catch (Exception e){
            e.printStackTrace();
            Logger.msg("MiitHelper 初始化失败");
        }

        long start = System.currentTimeMillis();

        // runOnUiThread runs the task at once when already on the UI thread, and otherwise only
        // posts it. The logged cost therefore covers the whole InitSdk call only in the first
        // case.
        initOnUiThread(cxt);

        long cost = (System.currentTimeMillis() - start);
        Logger.msg("MiitHelper 获取ID耗时 = "+cost);

    }




    /**
     * 在子线程中初始化
     */
    private void initInThread(final Activity cxt) {
        final int[] result = {-1};
        new Thread() {
            @Override
            public void run() {
                super.run();
                result[0] = MdidSdkHelper.InitSdk(cxt, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier iIdSupplier) {
                        handleReturnCode(result[0]);
                        Logger.msg("MiitHelper  return value: " + result[0]);
                        StringBuilder builder = new StringBuilder();
                        builder.append("MiitHelper  support: ").append(isSupport).append("\n");
                        String oaid = iIdSupplier.getOAID();
                        builder.append("oaid : "+oaid);
                        String deviceInfo = builder.toString();

                        Logger.msg(deviceInfo);
                    }
                });
            }
        }.start();
    }

    private int defaultReturnCode(Activity cxt){

        return 0;
    }

    private void initOnUiThread(Activity cxt){
        cxt.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing this makes OnSupport below the receiver of the result.
                int result = MdidSdkHelper.InitSdk(cxt, true, MiitHelper.this);
                // For codes meaning no id will come, handleReturnCode sends an empty string to the
                // updater.
                handleReturnCode(result);
            }
        });
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // A null supplier still calls the updater, with an empty string.
        if (idSupplier == null) {
            Logger.msg("MiitHelper 返回结果为null");
            if (appIdsCallback != null) {
                appIdsCallback.OnIdsAvalid("");
            }
            return;
        }
        // 获取oaid
        String oaid = idSupplier.getOAID();
        Logger.msg("MiitHelper  oaid = "+oaid);
        if (appIdsCallback != null) {
            appIdsCallback.OnIdsAvalid(oaid);
        }

    }

    private void handleReturnCode(int code){

        // Only this code and 1008615 notify the updater, both with an empty string. The other
        // codes only log and leave any value to OnSupport.
        if (code == 1008612) {   //不支持的设备
            Logger.msg("MiitHelper  不支持的设备");
            if (appIdsCallback != null) {
                appIdsCallback.OnIdsAvalid("");
            }
        }else if (code == 1008613) { //加载配置文件出错
            Logger.msg("MiitHelper  加载配置文件出错");
        }else if (code == 1008611) { //不支持的设备厂商
            Logger.msg("MiitHelper  不支持的设备厂商");
        }else if (code == 1008614) { //获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
            Logger.msg("MiitHelper  获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        }else if (code == 1008615) { //反射调用出错
            Logger.msg("MiitHelper  反射调用出错");
            if (appIdsCallback != null) {
                appIdsCallback.OnIdsAvalid("");
            }
        }else if (code == 0) { //调用主线程返回
            Logger.msg("MiitHelper  调用主线程返回");

        }
        Logger.msg("MiitHelper  return value: " + code);
    }

    public static void start(Activity activity) {
        new MiitHelper(new AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                Logger.msg("MiitHelper  ids = "+oaid);
                // Creates the shared config if needed, then overwrites its OAID even when the
                // value is empty.
                if (YTAppService.gameConfig == null) {
                    YTAppService.gameConfig = new GameConfig();
                }
                YTAppService.gameConfig.oaid = oaid;
                // BaiduUtil.setOaid skips an empty value, so for "" only the shared config
                // changes.
                AdvertDispatcher.setOaid(oaid);
            }
        }).init(activity);
    }


}
