// Stand-in for the Bmob SDK (cn.bmob.v3): a file "uploaded" by copying it into the app's storage, with a file: URL.
package cn.bmob.v3.datatype;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadFileListener;

public class BmobFile {
    private String filename;
    private String url;
    private transient File file;

    public BmobFile() {
    }

    public BmobFile(File file) {
        this.file = file;
        this.filename = file.getName();
    }

    public String getFileUrl() {
        return url;
    }

    public void uploadblock(UploadFileListener listener) {
        BmobException error = null;
        try {
            File dir = new File(Bmob.getApplicationContext().getFilesDir(), "bmob/files");
            dir.mkdirs();
            File copy = new File(dir, UUID.randomUUID().toString().substring(0, 8) + "_" + filename);
            Files.copy(file.toPath(), copy.toPath());
            url = Uri.fromFile(copy).toString();
        } catch (Exception ex) {
            error = new BmobException(9016, "upload failed: " + ex);
        }
        BmobException e = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            // onProgress is called once, with 100, after the copy is done, while the real upload
            // reports progress as it goes.
            if (e == null) listener.onProgress(100);
            listener.done(e);
        });
    }
}
