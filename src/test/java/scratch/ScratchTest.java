package scratch;

import com.ralsavex.check.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import java.net.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = ScratchTest.ShadowOkUrlFactory.class)
public class ScratchTest {
    @Implements(className = "okhttp3.OkUrlFactory", isInAndroidSdk = false)
    public static class ShadowOkUrlFactory {
        @RealObject Object real;
        @Implementation
        public HttpURLConnection open(URL url) throws Exception {
            URL to = new URL(TestApp.backend().baseUrl() + url.getFile().replaceFirst("^/", ""));
            return Shadow.directlyOn(real, "okhttp3.OkUrlFactory", "open", ClassParameter.from(URL.class, to));
        }
    }
    @Test
    public void t() throws Exception {
        TestApp.backend().write("", "https://a/b.jpg");
        HttpURLConnection conn = new okhttp3.OkUrlFactory(com.ralsavex.net.HttpClientProvider.getClient()).open(new URL("https://upload.images.example/"));
        conn.setDoOutput(true); conn.setRequestMethod("POST"); conn.setFixedLengthStreamingMode(3);
        conn.getOutputStream().write(new byte[]{1,2,3});
        System.out.println("CODE " + conn.getResponseCode() + TestApp.backend().requests());
    }
}
