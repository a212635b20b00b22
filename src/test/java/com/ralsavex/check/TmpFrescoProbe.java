package com.ralsavex.check;

import android.net.Uri;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpFrescoProbe {
    @Test
    public void probe() throws Exception {
        DataSource<?> ds = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse("res:///" + R.drawable.launch_default_splash)), null);
        long end = System.currentTimeMillis() + 5000;
        while (!ds.isFinished() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("PROBE finished=" + ds.isFinished() + " result=" + ds.getResult() + " fail=" + ds.getFailureCause());
        if (ds.getFailureCause() != null) ds.getFailureCause().printStackTrace(System.out);
    }
}
