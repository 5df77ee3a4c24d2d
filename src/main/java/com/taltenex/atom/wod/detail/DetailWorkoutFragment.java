/*
 * Shows one Workout passed in as a Parcelable; there is no database lookup. The screen shows its
 * application date, HTML body, description and time. It also offers a video link, a button that
 * starts a timer screen, and a help request to the coach. Workout times are in seconds, and they
 * are converted to milliseconds for display and for the standard timer.
 */
package com.taltenex.atom.wod.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.R;
import com.taltenex.atom.chronometer.amrap.AmrapActivity;
import com.taltenex.atom.chronometer.standar.StandarActivity;
import com.taltenex.atom.model.wod.Workout;
import com.taltenex.atom.moduleclass.detailsclass.VimeoActivity;
import com.taltenex.atom.network.BaseClient;
import com.taltenex.atom.util.BaseFragment;
import com.taltenex.atom.util.Settings;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailWorkoutFragment extends BaseFragment {
    private Workout wod;
    private Realm realm;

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

    /**
     * The Workout is stored under "data". onCreateView reads it back, and requireNonNull throws if
     * the fragment has no arguments at all.
     */
    public static DetailWorkoutFragment newInstance(Workout wod) {
        Bundle args = new Bundle();
        DetailWorkoutFragment fragment = new DetailWorkoutFragment();
        args.putParcelable("data", wod);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_wod, container, false);
        initComponents(v);
        wod = Objects.requireNonNull(getArguments()).getParcelable("data");
        TextView tvDate = v.findViewById(R.id.dateTextView);
        WebView tvDescription = v.findViewById(R.id.descriptionTextView);
        TextView tvName = v.findViewById(R.id.nameTextView);
        TextView tvTime = v.findViewById(R.id.timeTextView);
        TextView tvShowVideoTitle = v.findViewById(R.id.textViewShowVideoTitle);

        SimpleDateFormat dateFormat, oldDateFormat;
        oldDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat = new SimpleDateFormat("E, dd MMMM yyyy");
        try {
            // The application date arrives as a yyyy-MM-dd string. It is reformatted to the short
            // weekday, two-digit day, full month name and year. If parsing fails, the error is
            // logged and the layout's text stays.
            tvDate.setText(dateFormat.format(oldDateFormat.parse(wod.getApplicationDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The body is rendered as HTML at 16 px minimum and default size, in a single column with
        // JavaScript on. It is loaded with an empty base URL.
        WebSettings webSettings = tvDescription.getSettings();
        webSettings.setMinimumFontSize(16);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tvDescription.loadDataWithBaseURL("", wod.getBody(),  "text/html; charset=utf-8", "UTF-8","");

        // The heading shows the Workout's description, while its body fills the web view.
        tvName.setText(wod.getDescription());
        // Workout time comes in seconds
        Long mTime = (wod.getTime() * 1000);
        tvTime.setText(String.format("%d m, %d s",
                TimeUnit.MILLISECONDS.toMinutes(mTime),
                TimeUnit.MILLISECONDS.toSeconds(mTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mTime))
        ));


        v.findViewById(R.id.startWod).setOnClickListener(view -> {
            // An "amrap" Workout is passed on as it is, with its time still in seconds. Every
            // other type goes to StandarActivity with isWorkout true and the time in milliseconds,
            // e.g. 754 → 754000. Id 0 is flagged as local.
            if (wod.getTypeCronometer() != null && wod.getTypeCronometer().equals("amrap")) {
                startActivity(new Intent(getActivity(), AmrapActivity.class).putExtra("data", wod));
            } else {
                startActivity(new Intent(getActivity(), StandarActivity.class)
                        .putExtra("isLocal", wod.getId() == 0)
                        .putExtra("isWorkout", true)
                        .putExtra("id", wod.getId())
                        .putExtra("name", wod.getDescription())
                        .putExtra("description", wod.getBody())
                        .putExtra("time", wod.getTime() * 1000));
            }

        });

        LinearLayout showVideo = v.findViewById(R.id.buttonShowVideo);
        // The video row appears whenever content and its URI are non-null. Unlike a null URI, an
        // empty URI string still shows it.
        if(wod.getContent() != null && wod.getContent().getUri() != null)
        {
            showVideo.setVisibility(View.VISIBLE);
            showVideo.setOnClickListener(view -> {
                Intent videoIntent = new Intent(getActivity(), VimeoActivity.class);
                videoIntent.putExtra("video", getFrame(wod.getContent().getUri()));
                startActivity(videoIntent);
            });
        }

        v.findViewById(R.id.btnPushHelp).setOnClickListener(view -> {
            CreateToken createToken = new CreateToken(() -> {
                new BaseClient().provideApiService().pushHelp().enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // A toast appears only on a successful response. Failures and unsuccessful
                        // replies show nothing.
                        if (response.isSuccessful()) {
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

    /**
     * Replaces every "videos" with "video" and appends the path to the player.vimeo.com host. The
     * 48% top padding sets the box's height to 48% of its width, e.g. 480 px for a width of 1000
     * px. The iframe fills that box.
     */
    private String getFrame (String frame){
        frame = frame.replace("videos", "video");
        return "<div style=\"padding:48.00% 0 0 0;position:relative;\"><iframe " +
                "src=\"https://player.vimeo.com" + frame + "\""+
                " style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" frameborder=\"0\" " +
                "allow=\"autoplay; fullscreen\" allowfullscreen></iframe></div><script src=\"https://player.vimeo.com/api/player.js\">" +
                "</script>";
    }

    // True when there is no stored check-in or it was on an earlier day than today
    private boolean canCheckIn(){
        if (Settings.getTimeCheckIn() != null) {
            SimpleDateFormat timeCheckIn = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date();
            try {
                // Both timestamps are cut to yyyy-MM-dd before comparing, so only the calendar day
                // counts. A parse failure returns false.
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
