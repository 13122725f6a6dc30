package com.prinonia.callback;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncomingCall extends BroadcastReceiver {
    // The listener of the last broadcast, replaced by the next one so that only one listens.
    private static PhoneStateListener customPhoneListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TelephonyManager telephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                if (customPhoneListener != null) {
                    telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
                }
                customPhoneListener = new CallStateListener(context);
                telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);
        }

    }


    private class CallStateListener extends PhoneStateListener {
        private Context context;

        public CallStateListener(Context context) {
            this.context = context;
        }

        /**
         * Matches by class name among running services. A second ringing call does not start
         * another overlay.
         */
        private boolean isServiceRunning(Class<?> serviceClass) {
            ActivityManager manager = (ActivityManager) this.context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(
                        service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (!isServiceRunning(CallbackService.class)) {
                    // Reset before starting, so a later state change can stop the service until
                    // the user taps call back.
                    CallbackService.callbackPending = true;
                    Intent intent = new Intent(context.getApplicationContext(), CallbackService.class);
                    intent.putExtra("phone", incomingNumber);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // O and later limit background starts, so the service is started as
                        // foreground and must call startForeground itself.
                        context.getApplicationContext().startForegroundService(intent);
                    } else {
                        context.getApplicationContext().startService(intent);
                    }
                }

            } else if(CallbackService.callbackPending) {
                context.stopService(new Intent(context, CallbackService.class));
            }
        }
    }

}
