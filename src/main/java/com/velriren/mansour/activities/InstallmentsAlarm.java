/*
 * Full-screen reminder for one installment. It reads the Installment passed in the intent extras,
 * shows its amount, due date and days left, lists a fixed set of bank accounts for payment, and
 * plays the default alarm tone until the screen is destroyed. The chat button either sends a user
 * with no cached account to login or registers the user with the Helprox SDK and opens its
 * messenger. onCreate has to run before afterViews, because afterViews reads installment and
 * parameters, which onCreate sets.
 */
package com.velriren.mansour.activities;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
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

import com.velriren.helproxsdk.Helprox;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxMessanger;
import com.velriren.helproxsdk.models.BankAccount;
import com.velriren.helproxsdk.models.HelproxUser;
import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.model.Installment;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.utils.CacheHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_installments_alarm)
public class InstallmentsAlarm extends AppCompatActivity {

    @ViewById TextView txtDays, txtAmount, txtDate;
    @ViewById LinearLayout linBanks;

    @ViewById CustomHorizontalScrollView scrollView;
    @ViewById ImageView imBackground;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    private static InstallmentsAlarm installmentsAlarm;
    String TAG = this.getClass().getSimpleName();
    MansourApplication app;
    MansourParameters parameters;

    List<BankAccount> list = new ArrayList<>();

    Installment installment;
    HelproxMessanger helproxMessanger;

    Ringtone ringtone;

    public static InstallmentsAlarm getInstance(){
        return installmentsAlarm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installmentsAlarm = this;

        app = (MansourApplication) getApplication();
        app.reportScreen(this, TAG);

        parameters = new MansourParameters(getApplicationContext());
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[parameters.getInt("language", 0)]);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // The extras must hold a serialized Installment under "Installment"; an intent with no
        // extras makes getExtras() return null and this line throw.
        installment = (Installment) getIntent().getExtras().getSerializable("Installment");
        // Created once here and used by btnChat to open the messenger.
        helproxMessanger = new HelproxMessanger(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Ends the screen directly with finish(); onDestroy then stops the tone.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        installmentsAlarm = null;
        // ringtone stays null if afterViews never reached the assignment; the catch absorbs that
        // case as well as any failure from stop().
        try {
            ringtone.stop();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Click void btnChat(){
        Log.d(TAG, "btnChat");
        // With no cached user, login opens with action "Messanger" and this alarm screen closes.
        // Otherwise the user is registered with Helprox before the messenger opens.
        if (CacheHelper.getCurrentUser(this) == null){
            Log.d(TAG, "btnChat 0");
            startActivity(new Intent(this, Login_.class).putExtra("action", "Messanger"));
            finish();
        } else {
            registerHelproxUser();
            helproxMessanger.openMessanger();
        }
    }

    public void registerHelproxUser(){
        // Splits the name on single spaces: "A B C" gives first name "A" and last name "B", and a
        // one-word name gets " " as last name. A non-empty id registers an identified user with
        // that id; otherwise only the phone number is sent. The socket starts after registration.
        // A null user does nothing.
        MansourUser user = CacheHelper.getCurrentUser(this);
        if (user != null){
            String[] nameParts = user.getName().split(" ");
            String firstName = nameParts[0];
            String lastName = " ";
            if (nameParts.length > 1){
                lastName = nameParts[1];
            }
            if (user.getId() != null && !user.getId().isEmpty()){
                Log.d(TAG, "fabChat 2");
                HelproxManager.registerIdentified(this, new HelproxUser(firstName, lastName, user.getNumber(),  user.getId()));
            } else {
                Log.d(TAG, "fabChat 1");
                HelproxManager.registerUnIdentified(this, new HelproxUser(firstName, lastName, user.getNumber()));
            }

            Helprox.initSocket();
        }
    }

    @Click void imBack(){
        Log.d(TAG, "imBack");
        finish();
    }

    @AfterViews void afterViews(){

        setupBackgroundAnimation();

        // Amount and due date come from the passed Installment as text; txtDays counts the days
        // left until the due date, a part of a day counting as one.
        txtAmount.setText(installment.getAmount());
        txtDate.setText(installment.getDue_date());
        // 86400000 ms is one day. Example: a due timestamp 129600000 ms ahead gives 1.5, rounded
        // up to 2; half a day overdue gives -0.5, which ceil makes -0.0 and the cast prints as 0;
        // two days overdue prints -2.
        txtDays.setText(String.valueOf((long) Math.ceil((installment.getTimestamp() - System.currentTimeMillis()) / 86400000.0)));

        // The account list is fixed in code. Each entry holds Arabic and English names, an account
        // number, a SWIFT code or the dash placeholder, the currency in both languages, and a logo
        // resource.
        list.add(new BankAccount("شركة مثال", "Example Co", "1000000000000000001", "NBEGEGCX1000000000000000001",
                "جنيه مصري", "Egyptian Pound", R.drawable.bank_nbe));
        list.add(new BankAccount("شركة مثال", "Example Co", "1000000000000000002", "NBEGEGCX1000000000000000002",
                "دولار أمريكي", "Dollar", R.drawable.bank_nbe));
        list.add(new BankAccount("شركة مثال", "Example Co", "10000000000000003", "-------------",
                "جنيه مصري", "Egyptian Pound", R.drawable.bank_audi));
        list.add(new BankAccount("شركة مثال", "Example Co", "10000000000004", "-------------",
                "جنيه مصري", "Egyptian Pound", R.drawable.bank_credit_agricole));
        list.add(new BankAccount("شركة مثال", "Example Co", "10000000000005", "-------------",
                "دولار أمريكي", "Dollar", R.drawable.bank_credit_agricole));
        list.add(new BankAccount("شركة مثال", "Example Co", "1000006", "-------------",
                "جنيه مصري", "Egyptian Pound", R.drawable.bank_nbk));
        list.add(new BankAccount("شركة مثال", "Example Co", "1000000000000007", "-------------",
                "دولار أمريكي", "Dollar", R.drawable.bank_nbk));

        // One inflated row is added to linBanks per account, in list order.
        for (int i = 0; i < list.size(); i++){
            linBanks.addView(bankView(list.get(i)));
        }

        try {
            // Plays the default alarm tone. A failure is only logged, so the screen still shows
            // without sound.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            ringtone.play();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupBackgroundAnimation(){
        scrollView.setScrollingEnabled(false);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_background_left);
        imBackground.startAnimation(animation);
    }

    public View bankView(BankAccount bankAccount){
        // Inflated without a parent; linBanks.addView attaches the returned view afterwards.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_list_bank_accounts, null);

        ImageView imBankLogo = v.findViewById(R.id.imBankLogo);
        TextView txtNameAr = v.findViewById(R.id.txtNameAr);
        TextView txtNameEn = v.findViewById(R.id.txtNameEn);
        TextView txtCoin = v.findViewById(R.id.txtCoin);
        TextView txtNumber = v.findViewById(R.id.txtNumber);
        TextView txtSwift = v.findViewById(R.id.txtSwift);
        LinearLayout linSwift = v.findViewById(R.id.linSwift);

        imBankLogo.setImageResource(bankAccount.getBankLogo());
        txtNameAr.setText(bankAccount.getNameAr());
        txtNameEn.setText(bankAccount.getNameEn());
        // Language index 0 shows the Arabic currency name and 1 the English one; any other value
        // leaves txtCoin as the layout sets it.
        if (parameters.getInt("language") == 0)
            txtCoin.setText(bankAccount.getCoinAr());
        else if (parameters.getInt("language") == 1)
            txtCoin.setText(bankAccount.getCoinEn());
        txtNumber.setText(bankAccount.getNumber());
        txtSwift.setText(bankAccount.getSwift());
        // Dashes mark an account without a SWIFT code
        if (bankAccount.getSwift().matches("-------------"))
            linSwift.setVisibility(View.GONE);

        return v;
    }
}
