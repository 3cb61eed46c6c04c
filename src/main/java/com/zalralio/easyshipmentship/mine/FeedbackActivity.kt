/*
 * Collects a feedback category and free text, then posts them through HttpUtils.addFeedback. The
 * five categories are a fixed local list shown by QuestionTypeAdapter. The adapter's checkPosition
 * records the picked row and is later used to index that same list when the request is built. The
 * screen closes only after the server reports success.
 */
package com.zalralio.easyshipmentship.mine

import android.os.Bundle

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.mine.adapter.QuestionTypeAdapter
import com.zalralio.easyshipmentship.model.AddFeedBackRequest
import com.zalralio.easyshipmentship.model.Question
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * description: 意见反馈
 */
class FeedbackActivity : BaseActivity() {
    override var isDark: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        iv_back.setOnClickListener { finish() }
        val data = arrayListOf(
            Question("软件问题", "SOFTWARE_PROBLEM"),
            Question("管理问题", "MANAGEMENT_PROBLEM"),
            Question("意见建议", "SUGGESTION"),
            Question("投诉", "COMPLAINT"),
            Question("其他", "OTHER")
        )
        val adapter = QuestionTypeAdapter(this, data)
        adapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(position: Int) {
                adapter.checkPosition = position
                // Redraws every row so the old choice is cleared and the new one is marked.
                adapter.notifyDataSetChanged()
                // Submit is enabled from the first pick onward, so a click on it reads
                // checkPosition after a category has been chosen.
                btn_submit.isEnabled = true
            }
        })
        rv_type.adapter = adapter
        btn_submit.setOnClickListener {
            // 创建 反馈
            val addFeedBackRequest = AddFeedBackRequest(data[adapter.checkPosition].content,
                et_content.text.toString(), "SHIP_OWNER")
            addFeedback(addFeedBackRequest)
        }
    }

    private fun addFeedback(request :AddFeedBackRequest) {
        isLoading(true)
        HttpUtils.addFeedback(request){
            // On failure the loading state ends and the screen stays open with the typed text
            // kept.
            isLoading(false)
            if (it){
                toast("你的反馈让我们变得更好")
                finish()
            }
        }
    }
}
