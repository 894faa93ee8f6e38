package jp.co.callalin.fmja;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.ea.game.gameapp.ChimbleSplashActivity;

/** The launcher: the splash (drawables splash_bg0.., then raw splash_logo), then FifaMainActivity. */
public class FifaSplashActivity extends ChimbleSplashActivity {
    /** The intent that launched it, as it came: NUIPush marks a push's tap handled in the launcher's intent when it starts. */
    private Intent launch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        launch = new Intent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public String getBackgroundName() {
        return "splash_bg";
    }

    @Override
    public String getLogoName() {
        return "splash_logo";
    }

    @Override
    public void switchToNextActivity() {
        startActivity(new Intent(this, FifaMainActivity.class).setData(launch.getData()).putExtras(launch));
        finish();
    }
}
