/*
 * Runs the main screen: a toolbar whose title is a custom TextView, and a content frame where
 * other screens are pushed over the menu fragment from the layout. Each onResume builds a
 * HomePresenter to load the account. The View callback requestAccount(Account) stores the account
 * in Settings and rebuilds the menu when the crossfit mode flips. Toolbar options either start
 * activities or replace the content frame on the back stack, and onPrepareOptionsMenu reads that
 * back stack to decide whether the menu's options show.
 */
package com.taltenex.atom.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.taltenex.atom.R;
import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.productmembership.Memberships;
import com.taltenex.atom.model.productsitem.ProductItem;
import com.taltenex.atom.news.NewsFragment;
import com.taltenex.atom.notification.NotificationFragmentV2;
import com.taltenex.atom.productsdialog.paymentstore.PaymentActivityStore;
import com.taltenex.atom.productsdialog.paymentstore.PaymentItemActivity;
import com.taltenex.atom.productsdialog.paymentstore.ProductDialogCatalogStore;
import com.taltenex.atom.progress.ProgressActivity;
import com.taltenex.atom.score.ScoreFragment;
import com.taltenex.atom.util.Settings;
import com.taltenex.atom.wod.WodFragment;
import com.taltenex.atom.wod.add.AddWorkoutActivity;
import com.taltenex.atom.wod.record.RecordFragment;
import com.taltenex.atom.xiaomi.BandPairing;

/**
 * Main screen: toolbar with the title and options, and the content frame, which starts on the
 * menu (declared in the layout).
 */
public class HomeActivity extends AppCompatActivity implements HomeContract.View {

    public Toolbar appbar;
    private TextView appbarTitle;
    private ProductDialogCatalogStore storeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        appbar = findViewById(R.id.appbar);
        appbarTitle = findViewById(R.id.appbarTitle);
        setSupportActionBar(appbar);
        // The action bar's own title is off because appbarTitle shows it instead, set through
        // changeTitleWindow.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Back from a saved result: the WOD calendar, over the menu.
        if (savedInstanceState == null && getIntent().getBooleanExtra("isWod", false)) {
            // This runs only when savedInstanceState is null, because on recreation the fragment
            // manager restores the back stack itself; the check keeps a rotation from pushing a
            // second WodFragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, WodFragment.newInstance(), "frag_wod").addToBackStack(null).commit();
        }
    }

    /** The account on every return, so the menu follows a gym switch made elsewhere. */
    @Override
    protected void onResume() {
        super.onResume();
        new HomePresenter(this).requestAccount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /** Hides every option; the screen on show prepares after this and shows the ones it uses. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every fragment this activity swaps in goes on the back stack, so a count of 0 means the
        // layout's menu fragment is in the frame. After Scores is opened the count is 1, and every
        // item is hidden.
        boolean onMenu = getSupportFragmentManager().getBackStackEntryCount() == 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(onMenu && item.getGroupId() == R.id.groupScreens);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Entries that start activities or BandPairing leave the back stack alone. Entries that
        // replace the content frame add to it, so back returns to the menu. Unhandled ids go to
        // the superclass, and each handled one returns true.
        if (item.getItemId() == R.id.optAddWod) {
            startActivity(new Intent(this, AddWorkoutActivity.class));
        } else if (item.getItemId() == R.id.optRecord) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, RecordFragment.newInstance()).addToBackStack(null).commit();
        } else if (item.getItemId() == R.id.optScores) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ScoreFragment.newInstance()).addToBackStack(null).commit();
        } else if (item.getItemId() == R.id.optProgress) {
            startActivity(new Intent(this, ProgressActivity.class));
        } else if (item.getItemId() == R.id.optAddBand) {
            BandPairing.start(this);
        } else if (item.getItemId() == R.id.optNotifications) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new NotificationFragmentV2()).addToBackStack(null).commit();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void changeTitleWindow(String title) {
        appbarTitle.setText(title);
    }

    public void changeTitleWindowColor(int color) {
        appbarTitle.setTextColor(color);
    }

    /** Store of memberships and products; the chosen one is paid in its own screen. */
    public void toDialogStore() {
        // The listener can use storeDialog because its callbacks run only after the assignment and
        // show(); each call replaces the field with a new dialog. Each accept path dismisses
        // first, then sends the choice as "data" together with the account.
        storeDialog = new ProductDialogCatalogStore(this, new ProductDialogCatalogStore.OnAcceptListener() {
            @Override
            public void onAccept(Memberships memberships, Account account) {
                storeDialog.dismiss();
                startActivity(new Intent(HomeActivity.this, PaymentActivityStore.class).putExtra("data", memberships).putExtra("account", account));
            }

            @Override
            public void onAcceptItem(ProductItem productItem, Account account) {
                storeDialog.dismiss();
                startActivity(new Intent(HomeActivity.this, PaymentItemActivity.class).putExtra("data", productItem).putExtra("account", account));
            }

            @Override
            public void onCancel() {
                storeDialog.dismiss();
            }
        });
        storeDialog.show();
    }

    public void toDialogNews() {
        // Shows news in the content frame, tagged frag_news and put on the back stack like the
        // other pushed screens.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new NewsFragment(), "frag_news").addToBackStack(null).commit();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void requestAccount(Account account) {
        // Read before the session is stored, so the check compares the flag from before this
        // account with the flag after. False then true rebuilds the menu; equal values leave it
        // alone.
        boolean crossfit = Settings.isCrossfit();
        Settings.setUserSession(account);
        // The menu's labels follow the gym's mode: rebuilt when the mode changed.
        Fragment menu = getSupportFragmentManager().findFragmentByTag("frag_menu");
        // A menu hidden behind a pushed screen has no view and inflates a fresh one when back
        // returns to it, so only a visible one is rebuilt.
        if (crossfit != Settings.isCrossfit() && menu != null && menu.isVisible()) {
            // Two transactions: in one, the fragment library cancels the detach with the attach.
            getSupportFragmentManager().beginTransaction().detach(menu).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().attach(menu).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
