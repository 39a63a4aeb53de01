/*
 * Lets the user pick one of twenty colour swatches and stores the chosen colour under the
 * "theme_color" preference. onCreate pairs each colour with a button by list index and paints the
 * button with an oval ShapeDrawable in that colour. It puts a check icon on the button whose
 * colour equals the stored preference. onClick moves the check mark and records the tapped button.
 * onClickOK reads the colour back from that button's background paint and saves it, while
 * onClickCancel leaves without saving. selectedButton is the state shared by these handlers.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import helper.common.utils.CommonUtils;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class ThemeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The button that currently shows the check icon. It is null until a swatch matches the stored
     * colour or one is tapped, and while it stays null onClickOK saves nothing.
     */
    public ImageButton selectedButton;
    /**
     * Holds the stored preference after onCreate and the tapped swatch's colour after each click.
     * onClickOK takes the colour from selectedButton, not from this field.
     */
    public Integer selectedColor;

    /**
     * Wraps the base context in the saved language before the activity attaches it. An empty code
     * falls back to English, and if anything throws, the unwrapped context is attached instead.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        try {
            String value = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
            if (value.length() == 0)
                newBase = CommonUtils.setLocale(newBase, "en");
            else
                newBase = CommonUtils.setLocale(newBase, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Clears the check from the previous swatch so that only one button shows it at a time.
        if (selectedButton != null) {
            selectedButton.setImageDrawable(null);
        }
        // The cast holds because onCreate registers this listener only on the swatch buttons.
        ImageButton imageButton = (ImageButton) view;
        imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_black_24dp));
        selectedButton = imageButton;
        // The colour is read from the oval background that onCreate installed, so each button's
        // paint is where its swatch colour lives.
        selectedColor = ((ShapeDrawable) imageButton.getBackground()).getPaint().getColor();
    }

    public void onClickCancel(View view) {
        onBackPressed();
    }

    /**
     * If no swatch is selected, the tap does nothing and the screen stays open.
     */
    public void onClickOK(View view) {
        if (selectedButton != null) {
            PrefsManager.getInstance().putInt("theme_color", ((ShapeDrawable) selectedButton.getBackground()).getPaint().getColor());
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyNightMode(this);
        setContentView(R.layout.theme_activity);
        CommonUtils.applyHeaderColor(this, findViewById(R.id.head));
        findViewById(R.id.imBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.change_theme));
        // Swatch colours, in the same order as the buttons below
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(-769226);
        colors.add(-1499549);
        colors.add(-6543440);
        colors.add(-10011977);
        colors.add(-12627531);
        colors.add(-14575885);
        colors.add(-16537100);
        colors.add(-16728876);
        colors.add(-16738680);
        colors.add(-11751600);
        colors.add(-7617718);
        colors.add(-3285959);
        colors.add(-5317);
        colors.add(-16121);
        colors.add(-26624);
        colors.add(-43230);
        colors.add(-8825528);
        colors.add(-6381922);
        colors.add(-10453621);
        colors.add(-16777216);
        ArrayList<ImageButton> buttons = new ArrayList<>();
        buttons.add(findViewById(R.id.b1));
        buttons.add(findViewById(R.id.b2));
        buttons.add(findViewById(R.id.b3));
        buttons.add(findViewById(R.id.b4));
        buttons.add(findViewById(R.id.b5));
        buttons.add(findViewById(R.id.b6));
        buttons.add(findViewById(R.id.b7));
        buttons.add(findViewById(R.id.b8));
        buttons.add(findViewById(R.id.b9));
        buttons.add(findViewById(R.id.b10));
        buttons.add(findViewById(R.id.b11));
        buttons.add(findViewById(R.id.b12));
        buttons.add(findViewById(R.id.b13));
        buttons.add(findViewById(R.id.b14));
        buttons.add(findViewById(R.id.b15));
        buttons.add(findViewById(R.id.b16));
        buttons.add(findViewById(R.id.b17));
        buttons.add(findViewById(R.id.b18));
        buttons.add(findViewById(R.id.b19));
        buttons.add(findViewById(R.id.b20));
        // A missing preference reads as 0. A button is pre-checked only if the stored integer
        // equals a listed colour; a value equal to the fourth entry, for example, checks b4.
        selectedColor = PrefsManager.getInstance().prefs.getInt("theme_color", 0);
        // The bound 20 matches the size of both lists, and index i ties colours.get(i) to button
        // b(i+1).
        for (int i = 0; i < 20; i++) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.setBounds(58, 58, 58, 58);
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.getPaint().setColor(colors.get(i));
            buttons.get(i).setBackground(shapeDrawable);
            // Integer.equals compares values, so the match works even when the two boxed objects
            // are different instances.
            if (selectedColor.equals(colors.get(i))) {
                selectedButton = buttons.get(i);
                buttons.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_check_black_24dp));
            }
            buttons.get(i).setOnClickListener(this);
        }
        CommonUtils.applyButtonColor(this, findViewById(R.id.okBtn));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home item acts like back, and the superclass still receives the item
        // afterwards.
        if (menuItem.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }
}
