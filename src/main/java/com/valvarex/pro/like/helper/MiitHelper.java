/*
 * Requests the device's OAID, VAID and AAID through the MdidSdkHelper SDK and passes them to a
 * caller-supplied AppIdsUpdater. A static check at class load marks the SDK unsupported on API 23
 * and below when a provider class cannot be loaded. getDeviceIds calls InitSdk with this object as
 * the listener and logs a message for known result codes. OnSupport then receives the supplier,
 * logs the three IDs and hands them to the listener. The listener may be null, in which case the
 * IDs are only logged.
 */
package com.valvarex.pro.like.helper;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    /**
     * Set once at class load; when false, CallFromReflect returns 1008612 without touching the
     * SDK.
     */
    static private Boolean isSupport = true;
    private final static String TAG = "MiitHelper";
    static{
        if (Build.VERSION.SDK_INT <= 23){
            try {
                //利用反射检查oaid的impl类是否存在
                Class.forName("com.android.id.impl.IdProviderImpl");
            }catch (Exception e){//抛出反射方面的错误说明不支持oaid这个获取方法
                Log.e(TAG,"reflect exception!", e);
                e.printStackTrace();
                isSupport = false;
            }
        }
    }


    //定义一个我们自己的oaid回调接口，来供给我们主程序运行完成后回调
    public interface AppIdsUpdater {

        void OnIdsAvalid(String oaid,
                         String vaid,
                         String aaid
        );
    }
    //声明一个变量来接收我们主程序实现的oaid接口
    private AppIdsUpdater _listener = null;

    //构造函数转入我们主程序的回调接口
    public MiitHelper(AppIdsUpdater ids) { _listener = ids; }
    //获取设备识别码oaid
    public  void getDeviceIds(Context cxt) {
        long start = System.currentTimeMillis();
        //调用sdk获取识别码
        int errCode = CallFromReflect(cxt);
        long end = System.currentTimeMillis();
        //做错误处理
        if(errCode==1008612){
            Log.e(TAG, "不支持的设备");
        }else if(errCode==1008613){
            Log.e(TAG, "加载配置文件出错");
        }else if(errCode==1008611){
            Log.e(TAG, "不支持的设备厂商");
        }else if(errCode==1008614){
            Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        }else if(errCode==1008615){
            Log.e(TAG, "反射调用出错");
        }
    }

    @Override
    public void OnSupport(boolean b, IdSupplier ids) {
        if (ids == null) return;  //返回ｉｄｓ为空则直接返回不处理

        try {
            //获取oaid
            String oaid = ids.getOAID();

            //获取vaid
            String vaid = ids.getVAID();

            //获取aaid
            String aaid = ids.getAAID();

            StringBuilder builder = new StringBuilder();
            builder.append("support: ").append(b ? "true" : "false").append("\n");
            builder.append("OAID: ").append(oaid).append("\n");
            builder.append("VAID: ").append(vaid).append("\n");
            builder.append("AAID: ").append(aaid).append("\n");

            String idstext = builder.toString();    //这里就是我们获取的内容拼装在一起的字符串，
            Log.d(TAG, idstext);

            //判断主程序是否实现了oaid回调
            if (_listener != null) {
                // Reached only when the supplier is non-null and reading all three IDs did not
                // throw; any Throwable in this block, including one from the listener, is printed
                // and swallowed.
                _listener.OnIdsAvalid(oaid,vaid,aaid);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // 直接调用sdk获取oaid
    private int CallFromReflect(Context cxt) {
        if (!isSupport){
            return 1008612;
        }
        try {
            // Returns the SDK's own result code; if anything is thrown, the method falls through
            // to 1008612, the same code used for an unsupported device.
            return MdidSdkHelper.InitSdk(cxt, true, this);
        }catch (Error er){
            er.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }

        return 1008612;
    }
}
