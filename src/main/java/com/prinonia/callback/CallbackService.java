package com.prinonia.callback;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinonia.callback.db.CallbackDbHelper;
import com.prinonia.callback.model.CallRecord;
import com.prinonia.callback.prefs.PreferenceStore;

import java.lang.reflect.Method;

public class CallbackService extends Service implements View.OnClickListener {
    View overlayView;
    ImageView callBackButton, cancelButton;
    TextView counterText;
    CallbackTimer countDownTimer;
    private int defaultSeconds = 20;
    long countdownMillis = defaultSeconds * 1000;
    long tickInterval = 1000;
    boolean cancelled = false;
    /**
     * Shared with IncomingCall. While true, any call state other than ringing stops this service.
     */
    public static boolean callbackPending = true;

    public String getContactName(String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName = "";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }

        // Returns "Unknown" when the lookup yields no row or an empty name.
        if(TextUtils.isEmpty(contactName)){
            return "Unknown";
        }
        return contactName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.callBackBtn) {
            cancelButton.setVisibility(View.VISIBLE);
            counterText.setVisibility(View.VISIBLE);
            // This must be cleared before the call is ended. The resulting state change would
            // otherwise make IncomingCall stop this service before the countdown runs.
            callbackPending = false;

            // Any failure of the reflective call is ignored, and the countdown starts anyway.
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                Class clazz = Class.forName(tm.getClass().getName());
                Method method = clazz.getDeclaredMethod("getITelephony");
                method.setAccessible(true);
                Object telephonyService = method.invoke(tm); // Get the internal ITelephony object
                clazz = Class.forName(telephonyService.getClass().getName()); // Get its class
                method = clazz.getDeclaredMethod("endCall"); // Get the "endCall()" method
                method.invoke(telephonyService); // Invoke it
            } catch (Exception e) {
            }

            // The duration was read from preferences in onStartCommand, which runs before any
            // click can happen.
            countDownTimer = new CallbackTimer(countdownMillis, tickInterval);
            countDownTimer.start();
            callBackButton.setVisibility(View.GONE);
        } else {
            cancelled = true;
            countDownTimer.cancel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On O and later, a service started with startForegroundService must call startForeground
        // promptly, so the notification is posted here in onCreate.
        int notificationId = (int) (System.currentTimeMillis() % 10000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp";
            String channelName = "My Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            assert manager != null;
            manager.createNotificationChannel(chan);


            Notification.Builder builder = new Notification.Builder(this,NOTIFICATION_CHANNEL_ID);
            Notification notification = builder.setOngoing(true)
                    .setSmallIcon(R.drawable.ic_delete)
                    .setContentTitle("App is running in background")
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            startForeground(2, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeViewImmediate(overlayView);
            // Every step sits in one try block. The first exception skips the rest, including the
            // reset of callbackPending.
            cancelled = true;
            countDownTimer.cancel();
            // Restored so the next ringing call starts from the default state.
            callbackPending = true;
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A sticky restart after the process was killed brings no number to call back.
            stopSelf();
            return START_NOT_STICKY;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        overlayView = layoutInflater.inflate(R.layout.callbackimageview, null);
        callBackButton = overlayView.findViewById(R.id.callBackBtn);
        counterText = overlayView.findViewById(R.id.counter);
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // O and later only allow TYPE_APPLICATION_OVERLAY for app windows drawn over other
            // apps.
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable and not touch modal, so keys and touches outside the overlay still reach
        // the app behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );

        // Gravity is read from preferences. The default places the overlay at the right edge,
        // centered vertically.
        params.gravity = PreferenceStore.loadInt(this, "postion_on_screen", Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        callBackButton.setOnClickListener(this);
        cancelButton = overlayView.findViewById(R.id.cancel_action);
        cancelButton.setOnClickListener(this);
        windowManager.addView(overlayView, params);

        // The number is kept on the button tag because CallbackTimer reads it from there when it
        // is built.
        callBackButton.setTag(intent.getStringExtra("phone"));
        // Stored in seconds and converted to milliseconds, so 20 gives 20000.
        countdownMillis = PreferenceStore.loadInt(this, "numberof_seconds", defaultSeconds) * 1000;
        return START_STICKY;
    }


    private class CallbackTimer extends CountDownTimer {
        private String phoneNumber;

        CallbackTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            phoneNumber = (String) callBackButton.getTag();
        }

        @Override
        public void onFinish() {
            // CALL_PHONE is checked at call time because the permission can be revoked while the
            // countdown runs.
            if (!cancelled &&
                    ContextCompat.checkSelfPermission(CallbackService.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Uri number = Uri.parse("tel:" + phoneNumber);
                Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(callIntent);
                CallbackDbHelper callbackDbHelper = new CallbackDbHelper(CallbackService.this);
                CallRecord callRecord = new CallRecord();
                callRecord.setUserName(getContactName(phoneNumber, CallbackService.this));
                // Stored as epoch milliseconds in text form.
                callRecord.setCallTime(System.currentTimeMillis() + "");
                callRecord.setType(0);
                callRecord.setUserPhone(phoneNumber);
                callbackDbHelper.insertRecord(callRecord);
            }
            // Runs even when cancelled or when the permission is missing, so the overlay is always
            // removed at the end.
            stopSelf();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // The remaining time is truncated to whole seconds. For example, 19999 ms shows as
                // 19.
                counterText.setText(String.format(getString(R.string.callbackmessage), (int) (millisUntilFinished / 1000)));
            } catch (Exception e) {
            }
        }
    }

}
