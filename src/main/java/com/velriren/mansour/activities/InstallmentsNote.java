/*
 * Shows one installment's amount, due date and notes above a horizontal row of bank-account cards
 * for paying it. onCreate does four things: it stores the instance statically, sets the locale and
 * crash handler, and reads the Installment from the launching intent. The view-binding subclass
 * then sets the layout, which triggers afterViews. That method animates the background, builds the
 * drawer, fills the three text fields and inflates one card per account through bankView. onResume
 * and onBackPressed use the drawer that afterViews creates, so the layout must be set before the
 * activity resumes.
 */
package com.velriren.mansour.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velriren.helproxsdk.models.BankAccount;
import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.model.Installment;
import com.velriren.mansour.utils.MainDrawer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_installments_note)
public class InstallmentsNote extends AppCompatActivity {
    MansourApplication app;
    String TAG = getClass().getSimpleName();
    /**
     * Holds the most recently created instance and is cleared in onDestroy, so getInstance returns
     * null once that screen has been destroyed.
     */
    private static InstallmentsNote installmentsNote;
    public static InstallmentsNote getInstance() {
        return installmentsNote;
    }
    @ViewById
    ImageView imBackground;
    MainDrawer mainDrawer;
    @ViewById
    TextView txtNote,txtAmount,txtDate;
    /**
     * Filled with a fixed set of accounts in afterViews; its order is the order in which the cards
     * are added to linBanks.
     */
    List<BankAccount> list = new ArrayList<>();
    @ViewById
    LinearLayout linBanks;
    @ViewById
    CustomHorizontalScrollView scrollView;
    Installment installment;

    /**
     * Preferences wrapper created in onCreate; bankView reads the language setting from it, so it
     * must exist before any card is built.
     */
    MansourParameters p;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installmentsNote = this;
        app = (MansourApplication) getApplication();
        app.reportScreen(InstallmentsNote.this, TAG);
        p = new MansourParameters(this.getApplicationContext());
        // The stored language index, defaulting to 0, picks a tag from the languages_tag array;
        // for example, index 1 selects the second tag. The locale is changed before the layout is
        // set, so the views inflate with the chosen language.
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[p.getInt("language", 0)]);
        // Replaces the process-wide default handler, so uncaught exceptions on any thread, not
        // only on this screen, go to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));


        // installment passed in by the caller
        Bundle b = getIntent().getExtras();
        // Precondition: the launching intent carries extras with a Serializable Installment under
        // the key "Installment". afterViews reads its fields, so it has to be set here, before the
        // layout is attached.
        installment = (Installment) b.getSerializable("Installment");

    }

    protected void onResume() {
        super.onResume();
        // mainDrawer already exists here because afterViews ran when the layout was set during
        // onCreate.
        mainDrawer.updateLoginUi();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer, and only a press with the drawer closed leaves
        // the screen.
        if (mainDrawer.isDrawerOpened()) {
            mainDrawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        installmentsNote = null;
    }

    @Click
    void imBack() {
        Log.d(TAG, "imBack");
        // Goes straight to the base back handling, skipping the drawer check, so the back icon
        // leaves even while the drawer is open.
        super.onBackPressed();
    }

    @AfterViews
    void afterViews() {
        setupBackgroundAnimation();
        // Built after the views are bound and before onResume, which calls updateLoginUi on it.
        mainDrawer = new MainDrawer(InstallmentsNote.this);

        txtAmount.setText(installment.getAmount());
        txtDate.setText(installment.getDue_date());
        txtNote.setText(installment.getNotes());

        list.add(new BankAccount(
                "شركة المثال",
                "Example Company",
                "1063070654596800014",
                "NBEGEGCX1063070654596800014",
                "جنيه مصري",
                "Egyptian Pound",R.drawable.bank_nbe));

        list.add(new BankAccount(
                "شركة المثال",
                "Example Company",
                "1063060654596800014",
                "NBEGEGCX1063060654596800014",
                "دولار أمريكي",
                "Dollar",R.drawable.bank_nbe));


        list.add(new BankAccount(
                "شركة المثال",
                "Example Company",
                "29810046400100800",
                "-------------",
                "جنيه مصري",
                "Egyptian Pound",R.drawable.bank_audi));


        list.add(new BankAccount(
                "شركة المثال",
                "Example Company",
                "11018180003890",
                "-------------",
                "جنيه مصري",
                "Egyptian Pound",R.drawable.bank_credit_agricole));

        list.add(new BankAccount(
                "شركة المثال",
                "Example Company",
                "11018400001198",
                "-------------",
                "دولار أمريكي",
                "Dollar",R.drawable.bank_credit_agricole));

        list.add(new BankAccount(
                "شركة المثال",
                "Example Company",
                "2854172",
                "-------------",
                "جنيه مصري",
                "Egyptian Pound",R.drawable.bank_nbk));

        list.add(new BankAccount(
                "شركة المثال",
                "Example Company",
                "1902285417210010",
                "-------------",
                "دولار أمريكي",
                "Dollar",R.drawable.bank_nbk));




        // Appends one card per account to linBanks, in list order.
        for (int i = 0 ; i < list.size() ; i ++) {
            linBanks.addView(bankView(list.get(i)));
        }
    }

    private void setupBackgroundAnimation() {
        // Touch scrolling is switched off on the horizontal view, so the user cannot drag it.
        scrollView.setScrollingEnabled(false);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.translate_background_left);
        imBackground.startAnimation(a);
    }


    public View bankView(BankAccount bankAccount) {
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the row's own root layout parameters are dropped, and
        // linBanks.addView gives it default ones.
        View v = li.inflate(R.layout.item_list_bank_accounts, null);

        ImageView imBankLogo = (ImageView)v.findViewById(R.id.imBankLogo);
        TextView txtNameAr = (TextView)v.findViewById(R.id.txtNameAr);
        TextView txtNameEn = (TextView)v.findViewById(R.id.txtNameEn);
        TextView txtCoin = (TextView)v.findViewById(R.id.txtCoin);
        TextView txtNumber = (TextView)v.findViewById(R.id.txtNumber);
        TextView txtSwift = (TextView)v.findViewById(R.id.txtSwift);
        LinearLayout linSwift = (LinearLayout)v.findViewById(R.id.linSwift);

        imBankLogo.setImageResource(bankAccount.getBankLogo());
        txtNameAr.setText(bankAccount.getNameAr());
        txtNameEn.setText(bankAccount.getNameEn());

        // Language 0 shows the Arabic currency name and 1 the English one; any other value leaves
        // txtCoin with the layout's text.
        if (p.getInt("language") == 0) {
            txtCoin.setText(bankAccount.getCoinAr());
        } else if (p.getInt("language") == 1) {
            txtCoin.setText(bankAccount.getCoinEn());
        }

        txtNumber.setText(bankAccount.getNumber());
        txtSwift.setText(bankAccount.getSwift());

        // accounts without a SWIFT code hide the SWIFT row
        if (bankAccount.getSwift().matches("-------------")) {
            linSwift.setVisibility(View.GONE);
        }
        return v;

    }



}
