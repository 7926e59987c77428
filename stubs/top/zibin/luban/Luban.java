package top.zibin.luban;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Luban 1.1 (top.zibin:Luban), which no registry here serves: copies the file into
 * the target folder as it is, with no compression.
 */
public class Luban {
    private String path;
    private String targetDir;
    private OnCompressListener listener;

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(String path) {
        this.path = path;
        return this;
    }

    /**
     * The size is ignored here, whereas Luban leaves files under this many KB uncompressed.
     */
    public Luban ignoreBy(int size) {
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This copies on the caller's thread, whereas Luban compresses in the background.
     */
    public void launch() {
        listener.onStart();
        File out = new File(targetDir, System.currentTimeMillis() + ".jpg");
        try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            listener.onError(e);
            return;
        }
        listener.onSuccess(out);
    }
}
