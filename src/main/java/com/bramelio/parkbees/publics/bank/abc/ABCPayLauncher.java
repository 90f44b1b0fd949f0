/*
 * Starts a payment through AbcSdk once the bank app is confirmed installed, and names
 * ABCPayResultActivity as the screen the bank app returns its result to.
 */
package com.bramelio.parkbees.publics.bank.abc;

import android.app.Activity;

import com.abc.pay.AbcSdk;

public class ABCPayLauncher {

    /**
     * 判断农行支付是否安装
     */
    public static boolean isInstalled(Activity activity){
        return AbcSdk.isInstalled(activity);
    }

    /**
     * Returns true only when the bank app is installed and startPay did not throw; false means the
     * payment never started.
     */
    public static boolean pay(Activity activity,String merchantRequest){
        boolean isInstalled= AbcSdk.isInstalled(activity);
        if (isInstalled){
            try{
                AbcSdk.startPay(activity,"com.bramelio.parkbees",ABCPayResultActivity.class.getName(),"pay",merchantRequest);
                return true;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

}
