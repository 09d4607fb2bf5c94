// Stand-in for OkGo's FileCallback (c.o.a.d.c_2, not served): downloads into destFileDir/destFileName.
package c.o.a.d;

import java.io.File;

public abstract class c_2 {
    private final File file;

    public c_2(String destFileDir, String destFileName) {
        file = new File(destFileDir, destFileName);
    }

    public File destFile() {
        return file;
    }

    /** onSuccess (main thread) */
    public abstract void c(c.o.a.k.d_2<File> response);

    /** onError (main thread) */
    public void b(c.o.a.k.d_2<File> response) {
    }

    /** onStart */
    public void d(c.o.a.l.c.d_2<File, ? extends c.o.a.l.c.d_2> request) {
    }

    /** downloadProgress (the stand-in reports none) */
    public void e(c.o.a.k.c_2 progress) {
    }

    public void onFinish() {
    }
}
