package com.prinonia.callback;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.prinonia.callback.fragment.SelectContactFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheListInItsContainer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof SelectContactFragment);
    }
}
