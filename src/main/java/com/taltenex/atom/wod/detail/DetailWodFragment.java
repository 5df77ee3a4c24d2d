/*
 * Shows one stored Wod, which is looked up in Realm by the id string passed to newInstance. The
 * screen shows its date, its HTML description in a WebView, its title and its duration. It also
 * offers a video link, a button that starts a timer screen, and a button that asks the coach for
 * help. A Realm instance is opened in onCreateView and closed in onDestroyView. The click
 * listeners read the Wod obtained from it.
 */
package com.taltenex.atom.wod.detail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.R;
import com.taltenex.atom.chronometer.amrap.AmrapActivity;
import com.taltenex.atom.chronometer.standar.StandarActivity;
import com.taltenex.atom.model.wod.Wod;
import com.taltenex.atom.model.wod.Workout;
import com.taltenex.atom.moduleclass.detailsclass.VimeoActivity;
import com.taltenex.atom.network.BaseClient;
import com.taltenex.atom.util.BaseFragment;
import com.taltenex.atom.util.Settings;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailWodFragment extends BaseFragment {
    private Wod wod;
    private Realm realm;

    /**
     * The id is stored as a string under "id", which is the key onCreateView reads back.
     */
    public static DetailWodFragment newInstance(String id) {
        Bundle args = new Bundle();
        DetailWodFragment fragment = new DetailWodFragment();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the add-wod menu item while this detail is shown.
        menu.findItem(R.id.optAddWod).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_wod, container, false);
        initComponents(v);
        realm = Realm.getDefaultInstance();
        if (getArguments() != null) {
            // The argument is a numeric id or, failing that, the wod title
            try {
                // findFirst returns null when no Wod matches.
                wod = realm.where(Wod.class).equalTo("id", Integer.parseInt(getArguments().getString("id"))).findFirst();
            } catch (NumberFormatException e) {
                // For example, "42" is looked up as id 42, while "Murph" fails parseInt and is
                // looked up as a title.
                wod = realm.where(Wod.class).equalTo("title", getArguments().getString("id")).findFirst();
            }
        }
        TextView tvDate = v.findViewById(R.id.dateTextView);
        WebView tvDescription = v.findViewById(R.id.descriptionTextView);
        TextView tvName = v.findViewById(R.id.nameTextView);
        TextView tvTime = v.findViewById(R.id.timeTextView);
        Button startWod = v.findViewById(R.id.startWod);
        TextView tvShowVideoTitle = v.findViewById(R.id.textViewShowVideoTitle);



        SimpleDateFormat dateFormat;
        // The pattern gives the short weekday, a two-digit day, the full month name and the year,
        // in the default locale.
        dateFormat = new SimpleDateFormat("E, dd MMMM yyyy");
        try {
            // Any exception here, including a missing date, leaves the date text as the layout set
            // it.
            tvDate.setText(dateFormat.format(wod.getDate()));
        } catch (Exception e) {

        }

         // The description is rendered as HTML at 16 px minimum and default size, in a single
         // column with JavaScript on. It is loaded with an empty base URL.
         WebSettings webSettings = tvDescription.getSettings();
        webSettings.setMinimumFontSize(16);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        try {
            tvDescription.loadDataWithBaseURL("", wod.getDescription(),  "text/html; charset=utf-8", "UTF-8","");
        } catch (Exception e) {

        }


        tvName.setText(wod.getTitle());
        // The duration is in milliseconds, e.g. 754000 → "12 m, 34 s".
        tvTime.setText(String.format("%d m, %d s",
                TimeUnit.MILLISECONDS.toMinutes(wod.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds(wod.getDuration()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(wod.getDuration()))
        ));
        startWod.setText(getString(R.string.txt_start_routine));
        tvShowVideoTitle.setText(getString(R.string.show_video_routine));

        LinearLayout showVideo = v.findViewById(R.id.buttonShowVideo);
        // The video row is made visible only for a non-null, non-empty URI. Otherwise it keeps the
        // layout's visibility and has no click handler.
        if(wod.getUriVideo() != null && !wod.getUriVideo().equals("")) {
            showVideo.setVisibility(View.VISIBLE);
            showVideo.setOnClickListener(view -> {
                Intent videoIntent = new Intent(getActivity(), VimeoActivity.class);
                // VimeoActivity receives the embed HTML built by getFrame, not the bare URI.
                videoIntent.putExtra("video", getFrame(wod.getUriVideo()));
                startActivity(videoIntent);
            });
        }

        startWod.setOnClickListener(view -> {
            Log.d("test", "dsfs  "+wod.isGeneral());
            // Only the "amrap" type goes to AmrapActivity, wrapped in a Workout carrying the
            // duration (in seconds, as a Workout's time is) and id. Everything else goes to
            // StandarActivity with isWorkout false. Id 0 is flagged as local.
            if (wod.getmTypeCronometer() != null && wod.getmTypeCronometer().equals("amrap")) {
                Workout workout = new Workout();
                workout.setTime(TimeUnit.MILLISECONDS.toSeconds(wod.getDuration()));
                workout.setId(wod.getId());
                startActivity(new Intent(getActivity(), AmrapActivity.class).putExtra("data", workout));
            } else {
                // Here "time" is the duration in milliseconds, unlike the seconds carried in the
                // AMRAP Workout above.
                startActivity(new Intent(getActivity(), StandarActivity.class)
                        .putExtra("isLocal", wod.getId() == 0)
                        .putExtra("isWorkout", false)
                        .putExtra("id", wod.getId())
                        .putExtra("name", wod.getTitle())
                        .putExtra("isGeneral", wod.isGeneral())
                        .putExtra("description", wod.getDescription())
                        .putExtra("time", wod.getDuration()));
            }

        });

        // Asks the coach for help. A toast appears only on a successful response that finds the
        // screen still shown. Failures show nothing.
        v.findViewById(R.id.btnPushHelp).setOnClickListener(view -> {
            CreateToken createToken = new CreateToken(() -> {
                new BaseClient().provideApiService().pushHelp().enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.isSuccessful() && getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.text_coach, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                    }
                });
            });
            createToken.refresh();

        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Matches the getDefaultInstance call in onCreateView, so each created view opens and
        // closes its own instance.
        realm.close();
        super.onDestroyView();
    }

    private String getFrame (String frame){
        frame = frame.replace("videos", "video");
        return "<div style=\"padding:56.25% 0 0 0;position:relative;\"><iframe " +
                "src=\"https://player.vimeo.com" + frame + "\""+
                " style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" frameborder=\"0\" " +
                "allow=\"autoplay; fullscreen\" allowfullscreen></iframe></div><script src=\"https://player.vimeo.com/api/player.js\">" +
                "</script>";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // True when there is no stored check-in or it was on an earlier day than today
    private boolean canCheckIn(){
        if (Settings.getTimeCheckIn() != null) {
            SimpleDateFormat timeCheckIn = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date();
            try {
                // Formatting to yyyy-MM-dd and parsing back drops the time of day, so the
                // comparison is by calendar day. The same day gives false. A parse failure also
                // gives false.
                return timeCheckIn.parse(timeCheckIn.format(Settings.getTimeCheckIn())).before(timeCheckIn.parse(timeCheckIn.format(now)));
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return true;
        }
    }

}
