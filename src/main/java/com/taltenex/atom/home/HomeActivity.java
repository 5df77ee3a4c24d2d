package com.taltenex.atom.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.taltenex.atom.R;
import com.taltenex.atom.menu.MenuFragment;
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

/**
 * Main screen: toolbar with the title and options, and the content frame that starts on the menu.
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
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new MenuFragment().newInstance(), "frag_menu").commitNow();
            // Back from a saved result lands on the WOD calendar.
            if (getIntent().getBooleanExtra("isWod", false)) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, WodFragment.newInstance(), "frag_wod").addToBackStack(null).commit();
            }
        }
        new HomePresenter(this).requestAccount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /** Fragments prepare after this and show the items they need. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean onMenu = getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MenuFragment;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(onMenu && item.getGroupId() == R.id.groupScreens);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.optNotifications) {
            open(new NotificationFragmentV2().newInstance(), "frag_notification");
        } else if (item.getItemId() == R.id.optScores) {
            open(ScoreFragment.newInstance(), "frag_score");
        } else if (item.getItemId() == R.id.optProgress) {
            startActivity(new Intent(this, ProgressActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void open(androidx.fragment.app.Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).addToBackStack(null).commit();
    }

    public void changeTitleWindow(String title) {
        appbarTitle.setText(title);
    }

    public void changeTitleWindowColor(int color) {
        appbarTitle.setTextColor(color);
    }

    /** Store of memberships and products; the chosen one is paid in its own screen. */
    public void toDialogStore() {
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
        open(new NewsFragment(), "frag_news");
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void requestAccount(Account account) {
        Settings.setUserSession(account);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
