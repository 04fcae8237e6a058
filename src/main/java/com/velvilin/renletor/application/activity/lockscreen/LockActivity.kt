/*
 * Shows a lock page and unlocks once the entered text matches a stored preference value. onCreate
 * inflates one of two page layouts into the binding container, chosen by layoutVersion, and
 * attaches key and button listeners that share one EditText. On a match, checkPassword clears
 * MainActivity.lock, opens SplashActivity unless the launching intent carries main = true, and
 * finishes. On a mismatch, it clears the field and shifts a label with a short animation.
 */
package com.velvilin.renletor.application.activity.lockscreen

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import app.lockscreen.keypad.DigitKeyListener
import app.lockscreen.keypad.ImeEnterListener
import app.lockscreen.keypad.SubmitKeyListener
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.application.activity.MainActivity
import com.velvilin.renletor.application.activity.SplashActivity
import com.velvilin.renletor.databinding.ActivityLockBinding
import com.velvilin.renletor.utils.AppScopeActivity
import hide.NekoMaid

/**
 * Unlocks when the entered text equals password, the lock_password setting.
 */
class LockActivity : AppScopeActivity() {

    companion object {
        /**
         * This is the style value matched by the when in onCreate; being 0, it selects
         * page_lock_v1.
         */
        private const val defaultStyle = 0
    }

    /**
     * The value is read from preferences on every access, so a changed setting applies to the next
     * check; a missing key yields the built-in fallback.
     */
    private val password get() = getSharedPreferences("publicSettings", MODE_PRIVATE).getString("lock_password", "1234")
    private lateinit var binding: ActivityLockBinding
    private lateinit var layout: View
    /**
     * Fixed at 1, so onCreate builds page_lock_v2 with its digit buttons, and checkPassword takes
     * its 1 branch.
     */
    private val layoutVersion = 1
    fun checkPassword(s: String?){
        if (s == password) {
            MainActivity.lock = false
            // A null intent, missing extras, or a missing or false main flag all start
            // SplashActivity; only an explicit true skips it.
            if (intent?.extras?.getBoolean("main") != true){
                NekoMaid.startActivity(SplashActivity::class, this)
            }
            this.finish()
        }else {
            // Both branches clear the field and animate textView2 in the same way; any other
            // version leaves a failed input untouched.
            when (layoutVersion) {
                0 -> {
                    layout.findViewById<EditText>(AppResources.id.editText)!!.text?.clear()
                    val shaker = layout.findViewById<TextView>(AppResources.id.textView2)!!
                    // run returns its last expression, so each block yields the
                    // ViewPropertyAnimator and the chain can end with start(); translationX is an
                    // absolute target of 5 pixels, reached over 300 ms.
                    shaker.animate().run {
                        translationX(5f)
                    }.run {
                        setDuration(300)
                        setInterpolator(AccelerateDecelerateInterpolator())
                    }.start()
                }
                1 -> {
                    layout.findViewById<EditText>(AppResources.id.editText)!!.text?.clear()
                    val shaker = layout.findViewById<TextView>(AppResources.id.textView2)!!
                    shaker.animate().run {
                        translationX(5f)
                    }.run {
                        setDuration(300)
                        setInterpolator(AccelerateDecelerateInterpolator())
                    }.start()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLockBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val layoutId = when (layoutVersion) {
            1 -> AppResources.layout.page_lock_v2
            defaultStyle -> AppResources.layout.page_lock_v1
            else -> AppResources.layout.page_lock_v1
        }
        // With attachToRoot set to true, inflate returns binding.container itself, so layout is
        // the container and later findViewById calls search the inflated page inside it.
        layout = layoutInflater.inflate(layoutId, binding.container, true)
        when (layoutVersion) {
            0 -> {
                val editText = layout.findViewById<EditText>(AppResources.id.editText)!!
                editText.setOnKeyListener(ImeEnterListener(this, editText))

                val button = layout.findViewById<ImageButton>(AppResources.id.imageView2)!!
                button.setOnClickListener(SubmitKeyListener(this, editText, 1))
            }
            // Each digit button gets a DigitKeyListener on the same EditText, and the number
            // passed for btn_k is (k + 5) mod 10: btn_0 gets 5, btn_5 gets 0 and btn_9 gets 4.
            1 -> {
                // 获取 XML 布局中定义的 EditText。
                val editText = layout.findViewById<EditText>(AppResources.id.editText)!!
                // 将按钮关联到一个密码输入区域
                layout.findViewById<Button>(AppResources.id.btn_0)!!.setOnClickListener(DigitKeyListener(editText, 5))
                layout.findViewById<Button>(AppResources.id.btn_1)!!.setOnClickListener(DigitKeyListener(editText, 6))
                layout.findViewById<Button>(AppResources.id.btn_2)!!.setOnClickListener(DigitKeyListener(editText, 7))
                layout.findViewById<Button>(AppResources.id.btn_3)!!.setOnClickListener(DigitKeyListener(editText, 8))
                layout.findViewById<Button>(AppResources.id.btn_4)!!.setOnClickListener(DigitKeyListener(editText, 9))
                layout.findViewById<Button>(AppResources.id.btn_5)!!.setOnClickListener(DigitKeyListener(editText, 0))
                layout.findViewById<Button>(AppResources.id.btn_6)!!.setOnClickListener(DigitKeyListener(editText, 1))
                layout.findViewById<Button>(AppResources.id.btn_7)!!.setOnClickListener(DigitKeyListener(editText, 2))
                layout.findViewById<Button>(AppResources.id.btn_8)!!.setOnClickListener(DigitKeyListener(editText, 3))
                layout.findViewById<Button>(AppResources.id.btn_9)!!.setOnClickListener(DigitKeyListener(editText, 4))
                // The OK button passes 0 to its SubmitKeyListener, while the version 0 image
                // button passes 1.
                layout.findViewById<ImageButton>(AppResources.id.btn_ok)!!.setOnClickListener(SubmitKeyListener(this, editText, 0))
            }
        }

    }


}
