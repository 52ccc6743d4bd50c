package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Loads the emoji font from its font provider on an executor (emoji2 FontRequestMetadataLoader). */
public final class ExecutorLoader implements MetadataRepoLoader {
    public final Context context;
    public final LoadSpec request;
    public final Object lock = new Object();
    public Executor executor;
    public MetadataLoaderCallback callback;

    public ExecutorLoader(Context context, LoadSpec request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    public void load(MetadataLoaderCallback callback) {
        Executor runOn;
        synchronized (lock) {
            this.callback = callback;
            if (executor == null) {
                ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque());
                pool.allowCoreThreadTimeOut(true);
                executor = pool;
            }
            runOn = executor;
        }
        runOn.execute(this::loadInternal);
    }

    void loadInternal() {
        MetadataLoaderCallback target;
        synchronized (lock) {
            target = callback;
        }
        try {
            FontFamilyResult result = TypefaceCompatBase.resolveFontFamily(context, request);
            if (result.statusCode != 0) {
                throw new RuntimeException("fetchFonts failed (" + result.statusCode + ")");
            }
            if (result.fonts == null || result.fonts.length == 0) {
                throw new RuntimeException("fetchFonts failed (empty result)");
            }
            Rule font = result.fonts[0];
            if (font.resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + font.resultCode + ")");
            }
            Typeface typeface = FontLoader.impl.createFromFontInfo(context, new Rule[]{font}, 0);
            MappedByteBuffer buffer;
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(font.uri, "r", null);
                 FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
            if (typeface == null || buffer == null) {
                throw new RuntimeException("Unable to open file.");
            }
            target.onSuccess(new MetadataRepo(typeface, TypefaceCompatBase.findDexMetadataSection(buffer)));
        } catch (Throwable t) {
            target.onFailure(t);
        }
    }
}
