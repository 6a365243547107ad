/*
 * Takes a code's text typed into a field. On confirm it trims the text and returns it to the
 * caller as an OK result under SCAN_RESULT, which the caller reads from the result intent.
 */
package com.norvovia.ui.scan

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.norvovia.R

/**
 * Stand-in for a camera QR scanner (the camera is a device the host does not have).
 * The QR code screen: the code's text is entered (or pasted) and confirmed, and goes back to the
 * caller as the result's extra "scan_result". Leaving without a text returns no result.
 */
class QRCodeScanActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_scan)
        val input = findViewById<EditText>(R.id.et_scan_result)!!
        findViewById<Button>(R.id.btn_scan_confirm)!!.setOnClickListener {
            val text = input.text.toString().trim()
            // Blank or whitespace-only input shows the hint as a field error and keeps the screen
            // open, so an empty result is never returned.
            if (text.isEmpty()) {
                input.error = getString(R.string.bridge_scan_hint)
                return@setOnClickListener
            }
            setResult(RESULT_OK, Intent().putExtra(SCAN_RESULT, text))
            finish()
        }
    }

    companion object {
        const val SCAN_RESULT = "scan_result"
    }
}
