/*
 * Runs the profile screen. The presenter loads the account and calls fillInfo, which sets the
 * avatar, the status button, the branch label and the data-bound layout, and puts the account
 * fragment into the shared container the first time only. Radio buttons switch that container
 * between a QR fragment, the account fragment, and the pending or purchased payment lists. Each
 * list tab first shows an empty placeholder until the presenter answers through loadProducts or
 * loadAlreadyPayment. Avatar changes come back through AvatarDialog callbacks, and a custom
 * picture comes from ImagePicker once storage and camera permissions are granted.
 */
package com.taltenex.atom.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.taltenex.atom.R;
import com.taltenex.atom.databinding.ActivityAccountV2Binding;
import com.taltenex.atom.dialog.AvatarDialog;
import com.taltenex.atom.dialog.ChangeSchemaDialog;
import com.taltenex.atom.login.LoginActivity;
import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.account.memberships.Memberships;
import com.taltenex.atom.model.product.PendingPayment;
import com.taltenex.atom.productsdialog.ProductDialogCatalog;
import com.taltenex.atom.profile.edit.AccountFragment;
import com.taltenex.atom.util.ImagePicker;
import com.taltenex.atom.util.Settings;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends AppCompatActivity implements PendingFragment.OnLoadData,
        ProfileContract.View, AvatarDialog.OnAcceptListener {

    /**
     * Created in onCreate with a new ProfileModel; every server request made by this screen goes
     * through it.
     */
    private ProfilePresenter presenter;
    private CircleImageView avatar;
    private Button buttonExpire;
    private TextView textViewBranch;
    /**
     * Null until fillInfo runs; the avatar and branch handlers check it because their dialogs need
     * the account.
     */
    private Account account;
    private List<PendingPayment> pendingData;
    private List<PendingPayment> alreadyData;
    private ActivityAccountV2Binding binding;
    private AvatarDialog avatarDialog;
    /**
     * Holds the picked or saved bitmap; while it is set, fillInfo shows it instead of loading the
     * account's image URI.
     */
    private Bitmap custom;
    /**
     * Matched in onActivityResult so that a successful payment result reloads the catalog dialog.
     */
    static final int PAY_REQUEST = 233;
    private RadioButton pendingRadioButton;
    private RadioButton buyRadioButton;
    private boolean isReady;
    ProductDialogCatalog productDialogCatalog;
    /**
     * Becomes true after fillInfo first shows the account fragment, so later profile reloads, such
     * as after a schema change, leave the current tab in place.
     */
    private Boolean isBack;
    /**
     * Gates the uncached remote avatar load in fillInfo: it starts true, is cleared after one
     * load, and is set again when a picked image returns.
     */
    private Boolean isChange;
    private PendingFragment pendingFragment;
    private PendingFragment buyFragment;
    /**
     * Set by onLoadData and read once by the next loadAlreadyPayment.
     */
    private Boolean isReloadData;
    /**
     * Checked together by checkPermissions before the image picker opens.
     */
    String[] permissions;

    public AccountActivity() {

        this.pendingData = new ArrayList<>();
        this.alreadyData = new ArrayList<>();
        this.isBack = false;
        this.isChange = true;
        this.pendingFragment = null;
        this.buyFragment = null;
        this.isReloadData = false;
        this.permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showInvalidSession() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_v2);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_account_v2);


        // The presenter gets this activity as its view; loadProfile at the end of onCreate starts
        // the first fetch, whose result arrives in fillInfo.
        ProfileModel model = new ProfileModel();
        presenter = new ProfilePresenter(this, model);

        avatar = findViewById(R.id.profile_image);
        buttonExpire = findViewById(R.id.buttonExpire);

        // Each tap builds a new catalog dialog for the current account; cancel dismisses it.
        buttonExpire.setOnClickListener((view) -> {
            productDialogCatalog = new ProductDialogCatalog(this, account, new ProductDialogCatalog.OnAcceptListener() {
                @Override
                public void onCancel() {
                    productDialogCatalog.dismiss();
                }

                @Override
                public void onAccept(Memberships membership) {

                }
            });
            productDialogCatalog.show();
        });

        textViewBranch = findViewById(R.id.textViewBranch);
        // Choosing a branch passes its permalink to the presenter; changeSchemaResult reloads the
        // profile when the change is reported.
        textViewBranch.setOnClickListener((view) -> { if (account != null) new ChangeSchemaDialog(this, account, (isActive, permalink) -> {
            presenter.changeSchema(permalink);
            return null;
        }).show(); });

        avatar.setOnClickListener((view) -> {
            // Taps before the profile has arrived do nothing.
            if (account == null) return;
            // The gender chooses the default avatars in the dialog, and this activity receives its
            // onAccept, onCustom and onSave calls.
            avatarDialog = new AvatarDialog(this, "Male".equals(account.getGender()), this);
            avatarDialog.show();
            // The listener returns true for every key, so it consumes all key events; only back
            // dismisses the dialog.
            avatarDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    avatarDialog.dismiss();
                }
                return true;
            });
        });

        // The QR fragment is built from the account id and replaces whatever the container shows.
        findViewById(R.id.rbCredential).setOnClickListener((view) -> {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_account, QrFragment.newInstance(account.getId()), "frag_qr")
                    .commit();
        });

        findViewById(R.id.rbAccount).setOnClickListener((view) -> {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_account, AccountFragment.newInstance(account), "frag_account")
                    .commit();
        });

        // Both payment tabs first show an empty list and then ask the presenter for data, which
        // replaces the placeholder when it arrives.
        pendingRadioButton = findViewById(R.id.rbAdeudos);
        pendingRadioButton.setOnClickListener(view -> {
            emptyFragment();
            presenter.fetcProducts();
        });
        buyRadioButton = findViewById(R.id.rbComp);
        buyRadioButton.setOnClickListener(view -> {
            emptyFragment();
            presenter.fetchAlreadyPayment();
        });

        presenter.loadProfile();

    }

    /**
     * Shows an empty, non-pending list under the same tag the real payment lists use.
     */
    private void emptyFragment() {
        List<PendingPayment> noPayments = new ArrayList<>();
        PendingFragment placeholder = new PendingFragment(noPayments, false, this);
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction fragTrans = fragManager.beginTransaction();
        fragTrans.replace(R.id.container_account, placeholder, "frag_pending").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Settings.setExpire(false);
    }

    @Override
    public void fillInfo(Account account) {
        this.account = account;
        try {

            // Avatar priority: a stored avatar id other than 0 wins; then a non-empty image URI;
            // then a default chosen by gender. For example, with id 0, a URI set, custom null and
            // isChange true, Picasso loads the URI and isChange becomes false, so the next
            // fillInfo keeps the current image.
            if (Settings.avatarId() != 0) {
                avatar.setImageResource(Settings.avatarId());
            } else {
                if (account.getmImageUri() != null && !account.getmImageUri().equals("")) {
                    if (custom == null) {
                        if (isChange) {
                            // Both caches are bypassed so that a changed image at the same URI is
                            // fetched again.
                            Picasso.get()
                                    .load(account.getmImageUri())
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(avatar);
                            isChange = false;
                        }
                    } else {
                        avatar.setImageBitmap(custom);
                    }
                } else {
                    avatar.setImageResource("Male".equals(account.getGender()) ? R.drawable.m_avatar : R.drawable.f_avatar);
                }
            }

            // The button is green only when the state is exactly "active"; any other value,
            // including null, gives red.
            buttonExpire.setBackgroundResource("active".equals(account.getState()) ? R.drawable.account_status_green : R.drawable.account_status_red);
            buttonExpire.setVisibility(View.VISIBLE);
            textViewBranch.setText(account.getBranchName());
            binding.setAccount(account);
            if (!isBack) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_account, AccountFragment.newInstance(account), "frag_account")
                        .commit();
                isBack = true;
            }
            findViewById(R.id.rgInfoAccount).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonExpire).setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }

    }

    @Override
    public void closeSession() {
        // The token is cleared first, then login starts in a cleared task, which removes this
        // screen from the back stack.
        Settings.saveToken(null);
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void loadProducts(List<PendingPayment> pendingPayments) {
        this.pendingData = pendingPayments;
        // Pending mode gives the rows pay buttons; the new fragment replaces whatever the
        // container shows.
        pendingFragment = new PendingFragment(pendingData, true, this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_account, pendingFragment, "frag_pending")
                .commit();
    }

    @Override
    public void loadAlreadyPayment(List<PendingPayment> pendingPayments) {
        this.alreadyData = pendingPayments;
        buyRadioButton.setEnabled(true);
        buyFragment = new PendingFragment(alreadyData, false, this);
        // After a reload from onLoadData, this data is not shown. performClick runs the purchases
        // tab listener, which shows the placeholder and fetches again. The flag is cleared before
        // that second response arrives, so the second call shows the list.
        if (isReloadData) {
            buyRadioButton.performClick();
            isReloadData = false;
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_account, buyFragment, "frag_pending")
                    .commit();
        }
        isReady = true;
    }

    @Override
    public void changeSchemaResult() {
        presenter.loadProfile();
    }

    @Override
    public void onAccept() {
        // Shows the avatar whose id Settings now holds.
        avatar.setImageResource(Settings.avatarId());
    }

    @Override
    public void onCustom() {
        // If a permission is missing, the request goes out and onRequestPermissionsResult opens
        // the picker instead.
        if (checkPermissions()) {
            startActivityForResult(ImagePicker.getPickImageIntent(this), 999);
        }
    }

    @Override
    public void onSave(Bitmap bitmap) {
        // Kept so that later fillInfo calls show this bitmap rather than the remote image.
        this.custom = bitmap;
        avatar.setImageBitmap(bitmap);
        presenter.saveImage(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful payment result refreshes the catalog dialog opened from the expire button.
        if (requestCode == PAY_REQUEST && resultCode == RESULT_OK) {
            productDialogCatalog.reloadData();
        }

        // The picked image is shown here and passed to the open dialog; isChange is set again,
        // though fillInfo reads it only when custom is null.
        if (requestCode == 999) {
            Bitmap bmp = ImagePicker.getImageFromResult(this, resultCode, data);
            custom = bmp;
            avatar.setImageBitmap(bmp);
            avatarDialog.setCapture(bmp);
            isChange = true;
        }
    }

    private boolean checkPermissions() {

        // Asks only for the missing permissions, using request code 100. It returns true only when
        // all three are already granted; for example, with camera granted and storage denied, it
        // requests the two storage permissions and returns false.
        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 100);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // The picker opens when the first returned result is a grant.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(ImagePicker.getPickImageIntent(this), 999);
            }
        }
    }

    @Override
    public void onLoadData(String data) {
        // Marks the next purchases result as a reload, which loadAlreadyPayment handles by
        // clicking the purchases tab.
        isReloadData = true;
        presenter.fetchAlreadyPayment();
    }
}
