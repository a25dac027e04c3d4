// Part of the host (Robolectric) stand-in: DownloadManager.Request.setDestinationInExternalPublicDir as Android
// runs it for an app targeting below Q, which keeps legacy external storage: any public directory is made with
// mkdirs. Robolectric's own shadow applies only the scoped-storage rule (standard directories only).
package host;

import android.app.DownloadManager;
import android.os.Build;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q)
            return super.setDestinationInExternalPublicDir(dirType, subPath);
        File file = Environment.getExternalStoragePublicDirectory(dirType);
        if (file.exists() ? !file.isDirectory() : !file.mkdirs())
            throw new IllegalStateException("Unable to create directory: " + file.getAbsolutePath());
        setDestinationFromBase(file, subPath);
        return request;
    }
}
