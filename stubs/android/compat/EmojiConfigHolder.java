package compat;

import android.content.Context;

// Library code (androidx.emoji2 EmojiCompatInitializer.BackgroundDefaultLoader, as R8 merged it): the context the
// default emoji config is looked up with (app.task.TaskRunnable kind 12).
public final class EmojiConfigHolder {
    public final Context context;

    public EmojiConfigHolder(Context context) {
        this.context = context.getApplicationContext();
    }
}
