/*
 * Presents the main menu: tiles replace the host's content_frame with other fragments on the back
 * stack or call HomeActivity, and a check-in button posts the device position once per calendar
 * day. A GoogleApiClient, connected in onStart and dropped in onStop, streams two-second
 * high-accuracy fixes once a location permission is held, and onLocationChanged saves each through
 * Settings. A tap runs init, which gates on permissions, location settings and a stored position
 * before requestCheckin sends that position from inside a CreateToken callback.
 * validateTimeToCheckIn sets the button's state from the last check-in time, after the view is
 * built and after each reply.
 */
package com.taltenex.atom.menu

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.taltenex.atom.BuildConfig
import com.taltenex.atom.CreateToken
import com.taltenex.atom.R
import com.taltenex.atom.chronometer.ChronometerFragment
import com.taltenex.atom.dialog.CheckInDialog
import com.taltenex.atom.home.HomeActivity
import com.taltenex.atom.moduleclass.ClassFragment
import com.taltenex.atom.network.BaseClient
import com.taltenex.atom.nutrition.NutritionFragment
import com.taltenex.atom.pr.PrFragment
import com.taltenex.atom.profile.AccountActivity
import com.taltenex.atom.util.Settings
import com.taltenex.atom.wod.WodFragment
import com.taltenex.atom.wod.WodHomeFragment

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the connection callbacks and the location listener itself, so this one instance
 * receives both connection events and fixes. The host activity must be a HomeActivity, because
 * several handlers cast to it without a check.
 */
class MenuFragment : Fragment(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    lateinit var locationManager : LocationManager
    /**
     * Filled from the fused provider's last known location in onConnected. As a lateinit it stays
     * uninitialized until a non-null location arrives, so reading it earlier throws.
     */
    lateinit var mLocation: Location
    private var mLocationRequest: LocationRequest? = null
    private lateinit var mGoogleApiClient: GoogleApiClient
    /**
     * Both intervals are 2000 ms (2 * 1000): UPDATE_INTERVAL is the requested rate and
     * FASTEST_INTERVAL caps how often fixes may be delivered.
     */
    private val UPDATE_INTERVAL = (2 * 1000).toLong()
    private val FASTEST_INTERVAL: Long = 2000 /* 2 sec */

    lateinit var optCheckIn : Button
    /**
     * checkPermissions requests only the entries of this array that are not yet granted, while
     * onConnected proceeds when either one is granted.
     */
    var permissions = arrayOf<String>(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private lateinit var mLocationManager: LocationManager

    /**
     * Builds a separate MenuFragment with an empty arguments bundle; the instance it is called on
     * is left untouched.
     */
    fun newInstance(): MenuFragment {
        val args = Bundle()
        val fragment = MenuFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu is not called and the optAddWod item would stay
        // visible.
        setHasOptionsMenu(true)
        // Built once per fragment instance but connected only in onStart; every callback it makes
        // comes back to this fragment.
        mGoogleApiClient = GoogleApiClient.Builder(requireActivity())
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mLocationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.optAddWod)
        // Runs whenever the options menu is prepared while this fragment is active, so optAddWod
        // stays hidden on this screen.
        menuItem.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup? , savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val v: View = inflater.inflate(R.layout.fragment_menu, container, false)
        optCheckIn = v.findViewById(R.id.optCheckIn)
        // The check-in button's visibility and the rows shown depend on the build's application
        // ID. INVISIBLE keeps the button's space in the layout, while GONE on a row removes its
        // space.
        if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.sprint")
            optCheckIn.setVisibility(View.INVISIBLE)
        if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.tko")
            optCheckIn.setVisibility(View.INVISIBLE)
        if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit") {
            optCheckIn.setVisibility(View.INVISIBLE)
            v.findViewById<TableRow>(R.id.rowCrossfit).setVisibility(View.GONE)
            v.findViewById<TableRow>(R.id.rowGym).setVisibility(View.VISIBLE)
            v.findViewById<TextView>(R.id.txtRoutineWods).setText(R.string.title_routine)
        } else {
            // For builds other than the one above, the title string follows the stored
            // Settings.isCrossfit flag.
            v.findViewById<TextView>(R.id.txtRoutineWods).setText(if (Settings.isCrossfit()) R.string.title_wods_routine else R.string.title_routine_wod)
        }
        // These builds hide both the gym and crossfit rows and show only the online row.
        if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.rebellion" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.rider"
            || BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup"
            || BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger"
            || BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.trilogia"
        ) {
            v.findViewById<TableRow>(R.id.rowGym).setVisibility(View.GONE)
            v.findViewById<TableRow>(R.id.rowCrossfit).setVisibility(View.GONE)
            v.findViewById<TableRow>(R.id.rowOnLine).setVisibility(View.VISIBLE)
        }
        // Every fragment-opening tile uses replace plus addToBackStack(null), so Back returns to
        // this menu.
        v.findViewById<LinearLayout>(R.id.frameClass).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                // The class tile and the online tile open the same ClassFragment. The only
                // difference between them is this flag, which is set before the transaction.
                Settings.isOnline(false)
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.content_frame, ClassFragment(), "frag_class"
                ).addToBackStack(null).commit()
            }
        })
        v.findViewById<LinearLayout>(R.id.frameNutrition).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.content_frame, NutritionFragment.newInstance(), "frag_nutrition"
                ).addToBackStack(null).commit()
            }
        })
        v.findViewById<LinearLayout>(R.id.frametAccount).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                startActivity(Intent(activity, AccountActivity::class.java).putExtra("isProfile", true))
            }
        })
        v.findViewById<LinearLayout>(R.id.frameScore).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.content_frame, PrFragment.newInstance(), "frag_pr"
                ).addToBackStack(null).commit()
            }
        })
        v.findViewById<LinearLayout>(R.id.frameTimer).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.content_frame, ChronometerFragment.newInstance(), "frag_chrono"
                ).addToBackStack(null).commit()
            }
        })
        v.findViewById<LinearLayout>(R.id.frameWorkout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.content_frame, WodHomeFragment.newInstance(), "frag_home_wod"
                ).addToBackStack(null).commit()
            }
        })
        v.findViewById<LinearLayout>(R.id.frameBuy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                (activity as HomeActivity).toDialogStore()
            }
        })
        v.findViewById<LinearLayout>(R.id.frameOnline).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                Settings.isOnline(true)
                requireActivity().supportFragmentManager.beginTransaction().replace(
                    R.id.content_frame, ClassFragment(), "frag_class"
                ).addToBackStack(null).commit()
            }
        })
        v.findViewById<LinearLayout>(R.id.frameNews).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                (activity as HomeActivity).toDialogNews()
            }
        })
        optCheckIn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                init()
            }
        })
        // Sets the button's initial state. Because this runs each time the view is recreated, a
        // new day re-enables the button when the menu is shown again.
        validateTimeToCheckIn()
        return v
    }

    /**
     * Disables the button first, so repeated taps cannot send a second request while one is
     * pending; the reply handlers restore its state through validateTimeToCheckIn. The body is the
     * string form of Settings.getLastPosition, sent as UTF-8 JSON. init has already checked that
     * it is non-null.
     */
    fun requestCheckin() {
        optCheckIn.setEnabled(false)
        CreateToken(object : CreateToken.OnTokenListener {
            override fun generateToken() {
                BaseClient().provideApiService().checkin(
                    RequestBody.Companion.create("application/json; charset=utf-8".toMediaTypeOrNull(), Settings.getLastPosition()!!.toString())
                ).enqueue(object: Callback<ResponseBody>{
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Retrofit calls onResponse for any HTTP status; an error status is handled
                        // as a failure, so only a check-in the backend took is recorded.
                        if (!response.isSuccessful) return onFailure(call, Throwable(response.message()))
                        // The time is recorded before validateTimeToCheckIn runs, which makes
                        // canCheckIn false. The button therefore turns disabled with the border
                        // background until the next calendar day.
                        Settings.setTimeCheckIn(Date())
                        Settings.setLockCheckIn(false)
                        validateTimeToCheckIn()
                        (CheckInDialog(activity, object : CheckInDialog.OnAcceptListener {
                            override fun onAccept() {
                                openCalendar()
                            }
                        })).show()
                    }
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // Unlocks the button again (no check-in was stored) so the member can retry.
                        validateTimeToCheckIn()
                        (activity as? HomeActivity)?.showMessage("Error")
                    }
                })
            }
        }).refresh()
    }

    override fun onResume() {
        // Runs on every resume, including the return from a fragment on the back stack, so the
        // transparent app bar and empty title are reapplied whenever the menu comes back into
        // view.
        super.onResume()
        (activity as HomeActivity).appbar.setBackgroundResource(android.R.color.transparent)
        (activity as HomeActivity).changeTitleWindow(getText(R.string.empty).toString())
    }

    /**
     * Switches between two visual states: enabled with bg_checkin, or disabled with
     * border_yellow_single. The listed application IDs use white or gray text, and every other
     * build uses black or white. Settings.setLockCheckIn records true when a check-in is allowed
     * and false otherwise.
     */
    fun validateTimeToCheckIn() {
        if (canCheckIn()) {
            if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.tko" || BuildConfig.APPLICATION_ID == "com.taltenex.judasteponefit" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit")
                optCheckIn.setTextColor(Color.WHITE)
            else
                optCheckIn.setTextColor(Color.BLACK)
            optCheckIn.setBackgroundResource(R.drawable.bg_checkin)
            optCheckIn.setEnabled(true)
            Settings.setLockCheckIn(true)
        } else {
            if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.tko" || BuildConfig.APPLICATION_ID == "com.taltenex.judasteponefit" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit")
                optCheckIn.setTextColor(Color.GRAY)
            else
                optCheckIn.setTextColor(Color.WHITE)
            optCheckIn.setBackgroundResource(R.drawable.border_yellow_single)
            optCheckIn.setEnabled(false)
            Settings.setLockCheckIn(false)
        }
    }

    /**
     * Reached only from the dialog shown after a successful check-in; like the menu tiles, it adds
     * the transaction to the back stack.
     */
    internal fun openCalendar() {
        (requireActivity()).supportFragmentManager.beginTransaction().replace(
            R.id.content_frame, WodFragment.newInstance(), "frag_wod"
        ).addToBackStack(null).commit()
    }

    /**
     * Formats and re-parses both times through yyyy-MM-dd to drop the time of day, so the
     * comparison is by local calendar day. A check-in at 23:50 yesterday allows another at 00:05
     * today, while one at 00:05 today blocks until the next midnight. With no stored time the
     * first check-in is allowed, and a parse failure blocks it.
     */
    private fun canCheckIn(): Boolean {
        return if (Settings.getTimeCheckIn() != null) {
            val df = SimpleDateFormat("yyyy-MM-dd")
            try {
                df.parse(df.format(Settings.getTimeCheckIn())).before(df.parse(df.format(Date())))
            } catch (e: ParseException) {
                e.printStackTrace()
                false
            }
        } else true
    }

    fun init(){
        // Permissions are checked before location settings, so the settings alert is never shown
        // while a permission request is pending. Until a first position arrives the tap does nothing.
        if(checkPermissions() && checkLocation() && Settings.getLastPosition() != null){
            requestCheckin()
        }
    }

    /**
     * Returns true only when both permissions are already granted. Otherwise it starts a request
     * with code 100 and returns false, so that tap is dropped and the member must tap again after
     * granting.
     */
    fun checkPermissions(): Boolean{
        val permissionsRequired = ArrayList<String>()
        for (permission: String in permissions) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) permissionsRequired.add(permission)
        }
        if (!permissionsRequired.isEmpty()) {
            requestPermissions(permissionsRequired.toTypedArray(), 100)
            return false
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // Connecting here and disconnecting in onStop keeps location updates running only while
        // the fragment is started.
        mGoogleApiClient.connect()
    }

    override fun onStop() {
        super.onStop()
        if (mGoogleApiClient.isConnected)
            mGoogleApiClient.disconnect()
    }

    // A grant made while the client is already connected starts the location updates here.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 100 && mGoogleApiClient.isConnected) onConnected(null)
    }

    /* GoogleApiClient Callbacks */
    override fun onConnected(bundle: Bundle?) {
        // Returns early only when both fine and coarse location are denied; with either one
        // granted, location updates start.
        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        )
            return
        startLocationUpdates()
        // The last known fix only fills mLocation. The check-in reads Settings.getLastPosition
        // instead.
        val mFusedLocationProviderClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(
            requireActivity()
        )
        mFusedLocationProviderClient.lastLocation
            .addOnSuccessListener(requireActivity(),
                OnSuccessListener<Location?> { location ->
                    if (location != null) {
                        mLocation = location
                    }
                })
    }

    override fun onLocationChanged(location: Location) {
        // Each fix overwrites the stored position. A JSONException is only logged, and the object
        // is still saved with whatever keys were put.
        val position = JSONObject()
        try {
            position.put("latitude", location.latitude)
            position.put("longitude", location.longitude)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Settings.setPosition(position)
    }

    override fun onConnectionSuspended(i: Int) {
        // Reconnects right away; once the client connects again, onConnected registers location
        // updates anew.
        mGoogleApiClient.connect()
    }

    /**
     * Failures are ignored, so no fixes arrive and the check-in stays blocked while no position is
     * stored.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    private fun checkLocation(): Boolean {
        // When both the GPS and network providers are off, the settings dialog opens and false is
        // returned. The member must tap check-in again after coming back.
        if (!isLocationEnabled()) showAlert()
        return isLocationEnabled()
    }

    private fun isLocationEnabled(): Boolean {
        // Reassigns the locationManager field on every call, so it is always set before this read.
        locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun showAlert() {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        dialog.setTitle("Enable Location")
            .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
            .setPositiveButton("Location Settings", DialogInterface.OnClickListener { _, _ ->
                val myIntent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // Opens the system location settings screen; nothing here rechecks the setting
                // when the user returns.
                startActivity(myIntent)
            })
            .setNegativeButton("Cancel", DialogInterface.OnClickListener { _, _ ->
            })
        dialog.show()
    }

    /**
     * Called from onConnected. Each call builds a new request and registers this fragment as
     * listener on the connected client, so fixes arrive in onLocationChanged.
     */
    protected fun startLocationUpdates() {
        mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(UPDATE_INTERVAL)
            .setFastestInterval(FASTEST_INTERVAL)
        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
            mGoogleApiClient,
            mLocationRequest,
            this
        )
    }
}
