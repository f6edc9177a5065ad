/*
 * A screen for typing a code by hand, returned to the caller as an activity result. onCreate
 * inflates the layout, sets up edge-to-edge system bars, then wires the toolbar and confirm
 * button. Confirm returns the trimmed text under CODE with RESULT_OK. Back navigation finishes
 * without setting a result.
 */
package com.elnoren.android.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 输入条码
 */
public class InputCodeActivity extends AppCompatActivity {

    /**
     * Extra key under which the entered code is returned.
     */
    public static final String CODE = "inputCode";

    private Toolbar toolbar;
    private EditText etCode;
    private Button btnConfirm;

    @SuppressLint("ObsoleteSdkInt")
    private void setSystemUI() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Dark bar icons are requested unless the night mode flag is set, so icons stay readable
        // on the transparent bars.
        boolean isLightModel = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                != Configuration.UI_MODE_NIGHT_YES;
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(
                getWindow(),
                getWindow().getDecorView()
        );
        insetsController.setAppearanceLightStatusBars(isLightModel);
        insetsController.setAppearanceLightNavigationBars(isLightModel);
        // With the decor no longer fitting system windows, content draws under the status bar, so
        // the app bar's padding is adjusted below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        final AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // The original top padding is read once, so each insets pass sets the padding to original
        // plus inset rather than adding to it again.
        int paddingTop = appBarLayout.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    appBarLayout.getPaddingStart(),
                    paddingTop + insets.top,
                    appBarLayout.getPaddingEnd(),
                    appBarLayout.getPaddingBottom()
            );
            // Consuming the insets stops them from being passed on to other views.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cx_scan_activity_input_code);
        setSystemUI();
        initView();
    }

    private void initView() {
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setNavigationContentDescription(R.string.cx_scan_content_description_navigation_back);
        this.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        this.etCode = findViewById(R.id.etCode);
        // Focus goes to the input field as soon as the screen opens.
        this.etCode.requestFocus();

        this.btnConfirm = findViewById(R.id.btnConfirm);
        this.btnConfirm.setOnClickListener(v -> {
            String code = etCode.getText().toString().trim();
            // Input that is empty, or only whitespace, shows a prompt and keeps the screen open.
            if (code.length() == 0) {
                Toast.makeText(this, R.string.cx_scan_toast_input_isbn_code, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra(CODE, code);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
