/*
 * Collects a star rating and a comment and posts them as JSON through BaseClient's sendFeedback.
 * BaseActivity supplies the layout, the load dialog, the toast and logout. send checks the rating,
 * builds the body and shows the load dialog. It then issues the request inside CreateToken's
 * callback, so a session token is refreshed first. The response either shows a toast and calls
 * close, logs the member out, or shows a snack message.
 */
package com.taltenex.atom.feedback

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.taltenex.atom.CreateToken
import com.taltenex.atom.R
import com.taltenex.atom.home.HomeActivity
import com.taltenex.atom.network.BaseClient
import com.taltenex.atom.util.BaseActivity
import com.taltenex.atom.util.showSnackMessage
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Rating (1-5 stars) and comment on an attended class (extras type="class", resourceId) or on the
 * workout just saved (no type), sent to the backend's feedback endpoint.
 */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutResourceId(): Int = R.layout.activity_feedback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.txtTitle).setText(
            if (intent.getStringExtra("type") == "class") R.string.feedback_title_class else R.string.feedback_title_workout)
        findViewById<View>(R.id.btnSave).setOnClickListener { send() }
    }

    private fun send() {
        // The float rating is truncated, so 3.5 stars sends 3; zero stars stops here with a
        // message.
        val rating = findViewById<RatingBar>(R.id.ratingBar).rating.toInt()
        if (rating == 0) {
            showError(getString(R.string.feedback_no_rating))
            return
        }
        // A missing "type" extra sends "workout". With org.json, putting a null resourceId drops
        // the key from the body.
        val json = JSONObject()
            .put("type", intent.getStringExtra("type") ?: "workout")
            .put("resource_id", intent.getStringExtra("resourceId"))
            .put("rating", rating)
            .put("comment", findViewById<EditText>(R.id.txtComments).text.toString().trim())
        // The body is built once, before the token step, and is the one sent.
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
        showLoadDialog()
        // refresh calls generateToken on every path (no user, success, details needed, failure),
        // so the request is always attempted.
        CreateToken(object : CreateToken.OnTokenListener {
            override fun generateToken() {
                // Retrofit calls these callbacks on the main thread on Android, so they can touch
                // the views directly.
                BaseClient().provideApiService().sendFeedback(body).enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        dismissLoadDialog()
                        if (response.isSuccessful) {
                            showToast(getString(R.string.feedback_sent))
                            close()
                            return
                        }
                        // The message comes from the error body's "message" field. A missing,
                        // empty or non-JSON body gives "".
                        val message = try {
                            JSONObject(response.errorBody()!!.string()).optString("message")
                        } catch (e: Exception) {
                            ""
                        }
                        // 401/404: "User Not Authorized" or "Not found" is a coach error (nothing
                        // shown), any other message an invalid session.
                        if (response.code() == 401 || response.code() == 404) {
                            // An empty message contains neither phrase, so a 401 or 404 with an
                            // unreadable body also logs out.
                            if (!message.contains("User Not Authorized") && !message.contains("Not found")) logout()
                        } else {
                            // Other error codes show the server's message, which may be empty.
                            showError(message)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        dismissLoadDialog()
                        // Network or parse failures show a fixed text instead of a server message.
                        showError("Error")
                    }
                })
            }
        }).refresh()
    }

    private fun showError(message: String) {
        // The snack is attached to the window's content view.
        findViewById<View>(android.R.id.content).showSnackMessage(message)
    }

    /**
     * Like the callers' own "no feedback" path: screens that stay underneath (isPr, isAmrap) get
     * the member back, the others had cleared the task and go home to the workouts.
     */
    private fun close() {
        // Both flags default to false, so a caller that sets neither goes home.
        if (intent.getBooleanExtra("isPr", false) || intent.getBooleanExtra("isAmrap", false)) {
            finish()
        } else {
            // NEW_TASK with CLEAR_TASK ends every activity in the task, this one included, and
            // HomeActivity starts as the new root with isWod true.
            startActivity(Intent(this, HomeActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("isWod", true))
        }
    }
}
