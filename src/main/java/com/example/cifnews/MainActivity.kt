/*
 * Hosts CalendarTabFragment in the content view, passing it a blank MessageNavResponse.
 */
package com.example.cifnews

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dramerex.calendar.CalendarTabFragment
import com.dramerex.data.message.response.MessageNavResponse

/**
 * 启动页：显示活动日历 tab
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, CalendarTabFragment.newInstance(MessageNavResponse(), ""))
                .commit()
        }
    }
}
