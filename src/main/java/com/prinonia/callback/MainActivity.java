/*
 * Launcher activity that, on first creation only, adds SelectContactFragment to the container and
 * asks for the phone-state, call-log, call and contacts permissions. On API 23 and later it also
 * opens the overlay-permission settings screen if drawing over other apps is not allowed. Every
 * edit of the search field is passed on to the fragment's filterContacts.
 */
package com.prinonia.callback;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.prinonia.callback.fragment.SelectContactFragment;

/**
 * The launcher screen: a search field above the list of calls that were called back.
 */
public class MainActivity extends FragmentActivity {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated activity gets its fragment back from the fragment manager, so adding it
        // again would stack a second one; the permission prompts are also not repeated.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SelectContactFragment())
                    .commit();
            ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
        }

        EditText search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looked up on each edit rather than kept, so after recreation the restored
                // fragment instance is the one filtered.
                SelectContactFragment fragment = (SelectContactFragment)
                        getSupportFragmentManager().findFragmentById(R.id.container);
                fragment.filterContacts(s.toString());
            }
        });
    }
}
