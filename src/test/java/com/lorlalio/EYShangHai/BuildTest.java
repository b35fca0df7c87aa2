/*
 * Checks under Robolectric that the generated R ids and packaged resources resolve, by inflating
 * one of the app's layouts into its own view class and reading a string. The plain Application in
 * @Config keeps the app's own application class from being created.
 */
package com.lorlalio.EYShangHai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.lorlalio.EYShangHai.widget.ClipPictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource pipeline: aapt's R and resources apk, read by Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {
    @Test
    public void inflatesTheAppsOwnLayoutThroughR() {
        Application app = RuntimeEnvironment.getApplication();
        // A null parent inflates the layout as a detached root, which is enough to search its tree
        // by id.
        View root = LayoutInflater.from(app).inflate(R.layout.activity_clip_picture, null);
        assertTrue(root.findViewById(R.id.clipview) instanceof ClipPictureView);
        assertEquals("EYShangHai", app.getString(R.string.app_name));
    }
}
