package jp.co.callalin.fmja;

import android.content.Intent;
import android.graphics.Color;

import com.ea.game.gameapp.ChimbleSplashActivity;

/** The launcher: the splash (drawables splash_bg0.., then raw splash_logo), then FifaMainActivity. */
public class FifaSplashActivity extends ChimbleSplashActivity {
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
        startActivity(new Intent(this, FifaMainActivity.class).setData(getIntent().getData()).putExtras(getIntent()));
        finish();
    }
}
