/*
 * Shows a nutrition plan and syncs fitness band readings to the server. The fragment builds a
 * NutritionPresenter, which drives a NutritionModel and calls back loadPlan, showMessage or
 * showInvalidSession. Plan HTML is rendered in a WebView. The sync button checks Bluetooth, starts
 * BandReadService, waits 40 s and then checks the readings stored in Settings. When the readings
 * are usable, a SyncBandDialog is shown, and accepting it sends them through
 * presenter.saveSyncBand(). The service is stopped when that dialog opens, when the readings are
 * rejected, and in onDestroy.
 */
package com.taltenex.atom.nutrition;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.taltenex.atom.R;
import com.taltenex.atom.dialog.SyncBandDialog;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.model.plan.NutritionPlan;
import com.taltenex.atom.util.BaseFragment;
import com.taltenex.atom.util.Settings;
import com.taltenex.atom.xiaomi.BandReadService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class NutritionFragment extends BaseFragment implements NutritionContract.View, SyncBandDialog.onAcceptSync {

    private RadioButton rbGeneral;
    private RadioButton rbPersonal;
    private TextView textViewNoData;
    private ScrollView scrollView2;
    private TextView textViewPlan;
    private WebView tDescription;
    private TextView tCurrentDate;
    /**
     * Created in onCreateView before any click listener can fire; the radio buttons, the first
     * load and onAccept all go through it.
     */
    NutritionPresenter presenter;
    /**
     * Holds the last plan passed to loadPlan, or null when the model delivered none.
     */
    private NutritionPlan data;
    /**
     * Set by checkBluetoothAvailable and null unless the adapter exists and is enabled;
     * ensureBluetoothReady only touches it after a true result.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Output pattern for the plan date: abbreviated weekday, unpadded day, abbreviated month and
     * four-digit year, in the default locale.
     */
    private SimpleDateFormat df2 = new SimpleDateFormat("EEE, d MMM yyyy");

    public static NutritionFragment newInstance() {
        Bundle bundle = new Bundle();
        NutritionFragment fragment = new NutritionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // requireNonNull throws if the fragment is detached, and the cast requires the host to be
        // HomeActivity; this screen uses a black app bar with a white title.
        Objects.requireNonNull((HomeActivity) getActivity()).appbar.setBackgroundColor(Color.BLACK);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindowColor(Color.WHITE);
        setTitle(getString(R.string.title_nutrition_plan));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu must contain all three ids or findItem returns null; on this screen only the
        // band option is shown.
        menu.findItem(R.id.optAddBand).setVisible(true);
        menu.findItem(R.id.optRecord).setVisible(false);
        menu.findItem(R.id.optAddWod).setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_nutrition, container, false);
        initComponents(root);
        tCurrentDate = root.findViewById(com.taltenex.atom.rebellion.R.id.txtCurrentDate);
        tDescription = root.findViewById(com.taltenex.atom.rebellion.R.id.txtDetail);
        textViewPlan = root.findViewById(R.id.textViewPlan);
        scrollView2 = root.findViewById(R.id.scrollView2);
        textViewNoData = root.findViewById(R.id.textViewNoData);
        rbGeneral = root.findViewById(R.id.rbGeneral);
        rbPersonal = root.findViewById(R.id.rbPersonal);

        // "general" asks for the general plan, while the personal button sends an empty string,
        // the same value used for the first load below, so the screen opens on the personal plan.
        rbGeneral.setOnClickListener(v -> {
            presenter.requestPlan("general");
        });
        rbPersonal.setOnClickListener(v -> {
            presenter.requestPlan("");
        });

        // Webview settings
        WebSettings webSettings = tDescription.getSettings();
        // A 16 pt minimum and default size with a single-column layout makes plan HTML reflow to
        // the screen width instead of needing zoom.
        webSettings.setMinimumFontSize(16);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tDescription.setScrollbarFadingEnabled(true);
        tDescription.setBackgroundColor(Color.TRANSPARENT);

        tDescription.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to bundled asset pages load inside the WebView. Any other URL goes to an
                // ACTION_VIEW intent, and returning true stops the WebView from loading it too.
                if (url.contains("android_asset")) {
                    return false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            }

        });

        NutritionModel model = new NutritionModel();
        // The presenter constructor registers itself with the model, so the model's callbacks can
        // reach this view before the first request.
        presenter = new NutritionPresenter(this, model);
        presenter.requestPlan("");

        root.findViewById(R.id.btnSyncBand).setOnClickListener(v -> {
            // readData runs only when an enabled adapter was found; otherwise the user is sent to
            // enable Bluetooth and must press sync again.
            if (ensureBluetoothReady()) {
                readData();
            }
        });

        return root;
    }

    private void readData() {
        // With no stored device info, nothing is started and no progress dialog is shown.
        if (Settings.getDeviceInfo() == null) {
            Toast.makeText(getActivity(), R.string.eror_band_not_found, Toast.LENGTH_LONG).show();
            return;
        }

        startService();
        showLoadDialogWithMessage(getString(R.string.msg_sync_band_nutrition));
        // Readings are checked once, 40000 ms (40 s) after the service starts, unless the fragment
        // has left its activity by then. The values are strings and are compared with "0".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the 40 s wait; if so, the result is
                // dropped without touching the UI or the service.
                if (getActivity() == null) return;
                if (Settings.getDataBand() != null && !Settings.getDataBand().getFirstCalories().equals("0") &&
                        !Settings.getDataBand().getDistance().equals("0") &&
                        !Settings.getDataBand().getSteps().equals("0")) {
                    // All three readings are present and non-zero, so the user is asked to confirm
                    // the upload.
                    openDialogSync();
                } else if (Settings.getDataBand() == null || Settings.getDataBand().getFirstCalories().equals("0") ||
                        Settings.getDataBand().getDistance().equals("0") ||
                        Settings.getDataBand().getSteps().equals("0")) {

                    // When there are no readings or any of the three is zero, end the sync and tell
                    // the user nothing was read.
                    hideProgress();
                    stopService();
                    Toast.makeText(getActivity(), R.string.error_data_band_0, Toast.LENGTH_LONG).show();
                }
            }
        }, 40000);
    }

    private void openDialogSync() {
        // Closes the sync progress dialog and stops the reader before prompting, so the values
        // shown are not overwritten while the user decides.
        dismissLoadDialog();
        stopService();
        SyncBandDialog syncBandDialog = new SyncBandDialog(getActivity(), NutritionFragment.this);
        syncBandDialog.show();
    }

    @Override
    public void loadPlan(NutritionPlan data) {
        // A null plan hides the content and shows the "no data" text; a non-null plan hides that
        // text and fills the title, date and HTML.
        this.data = data;
        if (data != null) {
            textViewNoData.setVisibility(View.GONE);
            textViewPlan.setText(data.getTitle());
            try {
                // Expects a date written as day-month-year with dashes. If parsing fails, the
                // catch leaves the previous date text in place.
                Date data1 = new SimpleDateFormat("dd-MM-yyyy").parse(data.getDate());
                tCurrentDate.setText(df2.format(data1));
            } catch (Exception e) {

            }
            try {
                scrollView2.setVisibility(View.VISIBLE);
                // Loaded with an empty base URL as UTF-8 HTML; the scroll view is made visible
                // first so the WebView is on screen when content arrives.
                tDescription.loadDataWithBaseURL("", data.getDescription(), "text/html; charset=utf-8", "UTF-8", "");
            } catch (Exception e) {

            }
        } else {
            textViewPlan.setText("");
            tCurrentDate.setText("");
            scrollView2.setVisibility(View.GONE);
            textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgress() {
        showLoadDialog();
    }

    @Override
    public void hideProgress() {
        dismissLoadDialog();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showInvalidSession() {
        // An invalid session ends in a logout through the BaseFragment helper.
        logout();
    }

    public void startService() {
        // Does nothing without stored device info, unlike stopService, which always sends a stop
        // intent.
        if (Settings.getDeviceInfo() != null) {
            getActivity().startService(new Intent(getActivity(), BandReadService.class));
        }
    }

    public void stopService() {
        getActivity().stopService(new Intent(getActivity(), BandReadService.class));
    }

    @Override
    public void onDestroy() {
        // Stops the reader so a pending sync does not keep the service running after the screen is
        // gone.
        stopService();
        super.onDestroy();
    }

    @Override
    public void onAccept() {
        // Called by SyncBandDialog when the user accepts; the readings are read again from
        // Settings at that moment.
        presenter.saveSyncBand();
    }


    private boolean ensureBluetoothReady() {
        if (checkBluetoothAvailable()) {
            // Cancelling discovery before a read is the standard Bluetooth step to keep a scan
            // from competing with the connection.
            bluetoothAdapter.cancelDiscovery();
            return true;
        }

        return false;
    }

    @SuppressLint({"MissingPermission"})
    private boolean checkBluetoothAvailable() {
        BluetoothManager manager = (BluetoothManager) getActivity().getSystemService(getActivity().BLUETOOTH_SERVICE);
        if (manager == null) {

            this.bluetoothAdapter = null;
            return false;
        }

        BluetoothAdapter adapter = manager.getAdapter();
        if (adapter == null) {
            this.bluetoothAdapter = null;
            return false;
        }

        if (!adapter.isEnabled()) {
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            this.bluetoothAdapter = null;
            return false;
        }

        this.bluetoothAdapter = adapter;
        return true;
    }
}
