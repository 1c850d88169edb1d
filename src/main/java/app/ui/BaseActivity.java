package app.ui;

import android.content.Intent;
import android.os.Handler;

import app.task.DelayedAction;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    public BaseActivity() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                new Handler().postDelayed(new DelayedAction(11, this), 1000);
            }
        }
    }
}
