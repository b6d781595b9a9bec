// Stand-in for the company's image-compressor module (com.lantarel.android.imagecompressor.Compressor), which no
// registry serves: the compression itself is handed on to id.zelory.compressor.Compressor, wrapped in an RxJava 1
// Observable as the callers subscribe to it.
package com.lantarel.android.imagecompressor;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;

public class Compressor {

    private static Compressor defaultInstance;

    private final Context context;

    private Compressor(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The compressor with the default settings (those of id.zelory.compressor). */
    public static synchronized Compressor getDefault(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new Compressor(context);
        }
        return defaultInstance;
    }

    /** Emits the compressed copy of the file, compressing when subscribed. */
    public Observable<File> compressToFileAsObservable(final File file) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return new id.zelory.compressor.Compressor(context).compressToFile(file);
            }
        });
    }
}
