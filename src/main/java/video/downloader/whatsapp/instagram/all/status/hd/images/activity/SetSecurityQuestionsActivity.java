/*
 * Lets the user set or verify a security question and answer for the vault PIN, with the mode
 * chosen by the "isVerify" intent extra. In set mode the user picks one of five preset questions
 * or writes a custom one, then enters an answer and a hint. On Done, validateInputs checks the
 * fields and the "pin" extra, question, answer, hint and question number are written to prefs. In
 * verify mode the stored question and hint are shown and the typed answer is checked with
 * isAnswerCorrect. A match either finishes with RESULT_OK or, for "isForgetPassword", opens
 * SetPinActivity, and onActivityResult passes that screen's success back.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import helper.common.utils.CommonUtils;

import lib.prefs.store.core.PrefsStore;

import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class SetSecurityQuestionsActivity extends AppCompatActivity {

    /**
     * Public so the static helpers validateInputs and isAnswerCorrect can read the fields through
     * the activity reference they receive.
     */
    public EditText etCustomQuestion, etAnswerHint, etAnswer;
    public TextView tvTitle,lblSecurityQuestionsUse, tvQuestion, tvAnswerHint;
    public LinearLayout layoutAnswerHint,layoutQuestion, layoutAnswer;
    public RadioGroup rgSecurityQuestions;
    public Button btnDone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyNightMode(this);
        setContentView(R.layout.activity_security_questions);
        CommonUtils.applyHeaderColor(this, findViewById(R.id.head));

        etCustomQuestion = findViewById(R.id.etCustomQuestion);
        etAnswerHint = findViewById(R.id.etAnswerHint);
        etAnswer = findViewById(R.id.etAnswer);
        tvTitle = findViewById(R.id.tvTitle);
        lblSecurityQuestionsUse = findViewById(R.id.lblSecurityQuestionsUse);
        tvAnswerHint = findViewById(R.id.tvAnswerHint);
        layoutAnswerHint = findViewById(R.id.layoutAnswerHint);
        layoutQuestion = findViewById(R.id.layoutQuestion);
        layoutAnswer = findViewById(R.id.layoutAnswer);

        ImageView imBack = findViewById(R.id.imBack);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((AppCompatRadioButton) findViewById(R.id.rbQue1)).setButtonTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));
        ((AppCompatRadioButton) findViewById(R.id.rbQue2)).setButtonTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));
        ((AppCompatRadioButton) findViewById(R.id.rbQue3)).setButtonTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));
        ((AppCompatRadioButton) findViewById(R.id.rbQue4)).setButtonTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));
        ((AppCompatRadioButton) findViewById(R.id.rbQue5)).setButtonTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));
        ((AppCompatRadioButton) findViewById(R.id.rbCustomQue)).setButtonTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));

        rgSecurityQuestions = findViewById(R.id.rgSecurityQuestions);
        // Runs on every selection change, including the check() calls made further down in
        // onCreate, so those calls also decide what the answer and hint fields end up showing.
        rgSecurityQuestions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    // Only the custom choice shows the free-text question field.
                    if (checkedId == R.id.rbCustomQue) {
                        layoutQuestion.setVisibility(View.VISIBLE);
                    } else {
                        layoutQuestion.setVisibility(View.GONE);
                    }

                    // Compares the stored question number with the checked button's tag parsed as
                    // an int. For example, if 3 is stored, picking the button tagged "3" restores
                    // the saved answer and hint, and picking the one tagged "1" clears both. A
                    // missing or non-numeric tag throws, the catch swallows it, and the visibility
                    // change above still stands.
                    if (PrefsManager.getInstance().prefs.getInt("VaultSecurityQuestionNumber", 0) != Integer.parseInt(findViewById(rgSecurityQuestions.getCheckedRadioButtonId()).getTag().toString())) {
                        etAnswer.setText("");
                        etAnswerHint.setText("");
                    } else {
                        etAnswer.setText(PrefsManager.getInstance().prefs.getString("VaultSecurityAnswer", ""));
                        etAnswerHint.setText(PrefsManager.getInstance().prefs.getString("VaultSecurityAnswerHint", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnDone = findViewById(R.id.btnDone);
        CommonUtils.applyButtonColor(this, btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Set mode: nothing is written unless every required field passes
                    // validateInputs.
                    if (!getIntent().getBooleanExtra("isVerify", false)) {
                        if (validateInputs(SetSecurityQuestionsActivity.this)) {
                            PrefsStore.Editor pinEditor = PrefsManager.getInstance().prefs.new Editor();
                            // The PIN arrives from the previous screen as the "pin" extra and is
                            // saved only here, together with the question data.
                            pinEditor.putString("VaultPin", getIntent().getStringExtra("pin"));
                            pinEditor.delegate.apply();
                            // Exactly one of the two question keys is left non-empty. The verify
                            // branch and the set-mode prefill test whether the custom key is
                            // non-empty to decide which source to use.
                            if (rgSecurityQuestions.getCheckedRadioButtonId() == R.id.rbCustomQue) {
                                PrefsStore.Editor customQuestionEditor = PrefsManager.getInstance().prefs.new Editor();
                                customQuestionEditor.putString("VaultSecurityCustomQuestion", etCustomQuestion.getText().toString().trim());
                                customQuestionEditor.delegate.apply();
                                PrefsStore.Editor questionEditor = PrefsManager.getInstance().prefs.new Editor();
                                questionEditor.putString("VaultSecurityQuestion","");
                                questionEditor.delegate.apply();
                            } else {
                                PrefsStore.Editor questionEditor = PrefsManager.getInstance().prefs.new Editor();
                                // A preset question is stored as the radio button's visible label,
                                // trimmed.
                                questionEditor.putString("VaultSecurityQuestion", ((RadioButton) findViewById(rgSecurityQuestions.getCheckedRadioButtonId())).getText().toString().trim());
                                questionEditor.delegate.apply();
                                PrefsStore.Editor customQuestionEditor = PrefsManager.getInstance().prefs.new Editor();
                                customQuestionEditor.putString("VaultSecurityCustomQuestion","");
                                customQuestionEditor.delegate.apply();
                            }
                            PrefsStore.Editor answerEditor = PrefsManager.getInstance().prefs.new Editor();
                            answerEditor.putString("VaultSecurityAnswer", etAnswer.getText().toString().trim());
                            answerEditor.delegate.apply();
                            PrefsStore.Editor answerHintEditor = PrefsManager.getInstance().prefs.new Editor();
                            answerHintEditor.putString("VaultSecurityAnswerHint", etAnswerHint.getText().toString().trim());
                            answerHintEditor.delegate.apply();
                            // The number comes from the checked button's tag. It is later turned
                            // back into the view id name "rbQue" + number, so a preset button's
                            // tag must equal the digit in its id name.
                            PrefsManager.getInstance().putInt("VaultSecurityQuestionNumber", Integer.parseInt(findViewById(rgSecurityQuestions.getCheckedRadioButtonId()).getTag().toString()));
                            AppUtils.showToast(SetSecurityQuestionsActivity.this, getString(R.string.pin_has_been_set));
                            setResult(Activity.RESULT_OK, new Intent());
                            finish();
                        }
                    } else {
                        // Verify mode: an empty answer gets an inline error. The length is not
                        // trimmed, so an answer of only spaces gets past this check.
                        if (etAnswer.getText().toString().length() <= 0) {
                            etAnswer.setError(getString(R.string.please_enter_answer));
                            etAnswer.requestFocus();
                        } else {
                            if (isAnswerCorrect(SetSecurityQuestionsActivity.this)) {
                                // In the forgot-PIN flow a correct answer leads to setting a new
                                // PIN. Request code 1000 is the one onActivityResult waits for.
                                if (getIntent().getBooleanExtra("isForgetPassword", false)) {
                                    startActivityForResult(new Intent(SetSecurityQuestionsActivity.this, SetPinActivity.class).putExtra("isSetNew", true), 1000);
                                } else {
                                    setResult(Activity.RESULT_OK, new Intent());
                                    finish();
                                }
                            } else {
                                AppUtils.showToast(SetSecurityQuestionsActivity.this, getString(R.string.answer_didnt_match));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvQuestion = findViewById(R.id.tvQuestion);

        // Verify mode hides the question picker and hint input and shows the stored question and
        // hint as read-only text.
        if (getIntent().getBooleanExtra("isVerify", false)) {
            tvTitle.setText(getString(R.string.verify_answer));
            btnDone.setText(getString(R.string.verify));
            lblSecurityQuestionsUse.setText(getString(R.string.to_reset_pin_verify_yourself));

            layoutAnswer.setVisibility(View.VISIBLE);
            layoutAnswerHint.setVisibility(View.GONE);
            layoutQuestion.setVisibility(View.GONE);
            rgSecurityQuestions.setVisibility(View.GONE);
            tvAnswerHint.setText(getString(R.string.answer_hint_colon) + "  " + PrefsManager.getInstance().prefs.getString("VaultSecurityAnswerHint", ""));
            tvQuestion.setVisibility(View.VISIBLE);

            // A non-empty custom question takes precedence. Otherwise the preset label is read
            // from the button whose id name is built from the stored number, which defaults to 1
            // when nothing is stored.
            if(PrefsManager.getInstance().prefs.getString("VaultSecurityCustomQuestion", "").length() > 0){
                tvQuestion.setText(getString(R.string.question_colon) + "  " + PrefsManager.getInstance().prefs.getString("VaultSecurityCustomQuestion", ""));
            } else {
                int resourceId = getResources().getIdentifier("rbQue" + PrefsManager.getInstance().prefs.getInt("VaultSecurityQuestionNumber", 1), "id", getPackageName());
                tvQuestion.setText(getString(R.string.question_colon) + "  " + ((RadioButton)findViewById(resourceId)).getText().toString().trim());
            }

        } else {
            // Set mode prefills the stored answer and hint before check(). The listener fired by
            // check() then keeps or clears them, depending on whether the checked tag matches the
            // stored number.
            tvTitle.setText(getString(R.string.security_questions));
            etAnswer.setText(PrefsManager.getInstance().prefs.getString("VaultSecurityAnswer", ""));
            etAnswerHint.setText(PrefsManager.getInstance().prefs.getString("VaultSecurityAnswerHint", ""));

            layoutAnswer.setVisibility(View.VISIBLE);
            layoutAnswerHint.setVisibility(View.VISIBLE);


            if(PrefsManager.getInstance().prefs.getString("VaultSecurityCustomQuestion", "").length() > 0){
                layoutQuestion.setVisibility(View.VISIBLE);
                etCustomQuestion.setText(PrefsManager.getInstance().prefs.getString("VaultSecurityCustomQuestion", ""));
                rgSecurityQuestions.check(R.id.rbCustomQue);
            } else {
                int resourceId = getResources().getIdentifier("rbQue" + PrefsManager.getInstance().prefs.getInt("VaultSecurityQuestionNumber", 1), "id", getPackageName());

                rgSecurityQuestions.check(resourceId);
                layoutQuestion.setVisibility(View.GONE);
            }

            // Html.fromHtml renders the markup inside the message string resource.
            lblSecurityQuestionsUse.setText(Html.fromHtml(getString(R.string.set_security_question_message)));
        }

    }

    /**
     * Checks fields in a fixed order: the custom question (only when the custom option is
     * checked), then the answer, then the hint. The first empty one gets an error and focus, and
     * the method returns false. Lengths are not trimmed, so spaces count as content.
     */
    public static boolean validateInputs(SetSecurityQuestionsActivity activity) {

        boolean result = false;

        if (activity.rgSecurityQuestions.getCheckedRadioButtonId() == R.id.rbCustomQue && activity.etCustomQuestion.getText().toString().length() <= 0) {
            activity.etCustomQuestion.setError(activity.getString(R.string.please_enter_question));
            activity.etCustomQuestion.requestFocus();
        } else if (activity.etAnswer.getText().toString().length() <= 0) {
            activity.etAnswer.setError(activity.getString(R.string.please_enter_answer));
            activity.etAnswer.requestFocus();
        } else if (activity.etAnswerHint.getText().toString().length() <= 0) {
            activity.etAnswerHint.setError(activity.getString(R.string.please_enter_answer_hint));
            activity.etAnswerHint.requestFocus();
        } else {
            result = true;
        }


        return result;
    }

    /**
     * Passes on either of two case-insensitive tests: the stored answer against the trimmed input,
     * or both with every space removed. For example, stored "New York" and typed "newyork " fail
     * the first test, then "newyork" equals "NewYork" ignoring case, so it returns true.
     */
    public static boolean isAnswerCorrect(SetSecurityQuestionsActivity activity) {
        return PrefsManager.getInstance().prefs.getString("VaultSecurityAnswer", "").equalsIgnoreCase(activity.etAnswer.getText().toString().trim()) || activity.etAnswer.getText().toString().trim().replace(" ", "").equalsIgnoreCase(PrefsManager.getInstance().prefs.getString("VaultSecurityAnswer", "").replace(" ", ""));
    }

    /**
     * Wraps the base context in the saved language, or "en" when none is saved. If that fails, the
     * catch leaves the original context, so super.attachBaseContext always runs.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        try {
            String code = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
            if (code.length() == 0) {
                code = "en";
            }

            newBase = CommonUtils.setLocale(newBase, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(newBase);

    }

    /**
     * Only delegates to the default. The header back icon routes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the SetPinActivity started with code 1000 closes this
        // screen with RESULT_OK. A cancelled PIN screen leaves it open.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }
}
