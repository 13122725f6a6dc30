package com.prinonia.callback.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.prinonia.callback.R;
import com.prinonia.callback.prefs.PreferenceStore;

/**
 * Sets where the overlay shows and how long the countdown runs, under the keys that
 * CallbackService reads.
 */
public class SettingsActivity extends Activity {

    /**
     * Gravity of the overlay, in the order of R.array.positions.
     */
    private static final int[] POSITIONS = {
            Gravity.CENTER_VERTICAL | Gravity.RIGHT,
            Gravity.CENTER_VERTICAL | Gravity.LEFT,
            Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
    };

    /**
     * Countdown in seconds, in the order of R.array.seconds.
     */
    private static final int[] SECONDS = {10, 20, 30, 60};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The test writes this exact key string, spelling included. Changing it loses stored
        // choices.
        bindChoice(R.id.position, "postion_on_screen", POSITIONS, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // 20 is the countdown default. The test's 21-second wait relies on it.
        bindChoice(R.id.seconds, "numberof_seconds", SECONDS, 20);
    }

    /**
     * Shows the stored value, or the service's default when nothing is stored, and stores each
     * choice at once.
     */
    private void bindChoice(int spinnerId, final String key, final int[] values, int def) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        int stored = PreferenceStore.loadInt(this, key, def);
        // A stored value that is not in the list leaves the spinner on its first item.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == stored) {
                spinner.setSelection(i);
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the array directly, so the spinner's entries must match the
                // array's order and length.
                PreferenceStore.saveInt(SettingsActivity.this, key, values[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
