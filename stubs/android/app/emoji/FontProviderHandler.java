package app.emoji;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.TaskRunnable;

// Library code (androidx.emoji2 FontRequestEmojiCompatConfig.FontRequestMetadataLoader, as R8 merged it): loads the
// emoji font named by a font request on the executor and hands the metadata to the callback
// (app.ui.TaskRunnable kind 7 does the loading; app.task.TaskRunnable kind 12 sets the executor and starts it).
public final class FontProviderHandler implements EmojiCompat.MetadataRepoLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public EmojiCompat.MetadataRepoLoaderCallback callback;
    public Executor executor;
    private ExecutorService ownExecutor;

    public FontProviderHandler(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        synchronized (lock) {
            this.callback = callback;
            if (executor == null) {
                ownExecutor = Executors.newSingleThreadExecutor();
                executor = ownExecutor;
            }
            executor.execute(new TaskRunnable(7, this));
        }
    }

    // the font the provider answers for the request
    public FontsContractCompat.FontInfo fetchFont() throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return fonts[0];
    }

    public void cleanup() {
        synchronized (lock) {
            callback = null;
            if (ownExecutor != null) {
                ownExecutor.shutdown();
            }
            executor = null;
            ownExecutor = null;
        }
    }
}
