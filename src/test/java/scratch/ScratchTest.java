package scratch;

import android.graphics.Bitmap;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.pictureselect.util.ImageCompressor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.io.*;
import java.net.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.out.println("LEN " + file.length());
        File c = ImageCompressor.compressToFile(file.getPath(), 1080f, 1080f);
        System.out.println("COMP " + c + " " + (c == null ? 0 : c.length()));
        TestApp.backend().write("", "https://a/b.jpg");
        HttpURLConnection conn = new okhttp3.OkUrlFactory(com.ralsavex.net.HttpClientProvider.getClient()).open(new URL("https://upload.images.example/"));
        conn.setDoOutput(true); conn.setRequestMethod("POST"); conn.setFixedLengthStreamingMode(3);
        conn.getOutputStream().write(new byte[]{1,2,3});
        System.out.println("CODE " + conn.getResponseCode());
    }
}
