/*
 * Builds two modal AlertDialogs. One reads a cargo weight in tonnes and hands it back as a Double.
 * The other sends an SMS code to a phone, runs a resend countdown on its button, and checks the
 * typed code with the server before calling back. Each dialog is created, shown, and then has its
 * positive button's listener replaced, so confirming runs a check instead of closing at once. Both
 * SMS requests go through HttpUtils with the purpose tag "contract_sgin", and each outcome is
 * reported by a toast.
 */
package com.zalralio.easyshipmentship.util

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.textfield.TextInputEditText
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.RequestCheckCode
import com.zalralio.easyshipmentship.model.RequestSendSmsCode
import com.zalralio.ychbase.app.toast

object DialogFactory {

    fun inputNumberDialogAndShow(context: Context, callback: (Double) -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_input_number, null, false)
        // CashierInputFilter is the only thing that governs which characters the weight field
        // accepts.
        val filters = arrayOf<InputFilter>(CashierInputFilter())
        val weightInput = view.findViewById<TextInputEditText>(R.id.et_number)
        weightInput.hint = "请输入货重（吨）"
        weightInput.filters = filters
        val dialog = AlertDialog.Builder(context).setView(view)
                .setTitle("请输入货重").setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, null).create()
        dialog.show()
        // Buttons exist only after show(), and replacing the listener stops the default
        // auto-dismiss, so an empty entry leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val weightText = weightInput.text.toString()
                        if (StringUtils.isEmpty(weightText)) {
                            toast("请输入货重")
                            return
                        }
                        callback(weightText.toDouble())
                        dialog.dismiss()
                    }
                })
    }


    /**
     *发送短信验证码弹窗
     */
    fun inputSendMessage(phone: String,context: Context,callback: () -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_input_send_message, null, false)
        // The phone number appears only as hint text in the layout's phone field.
        view.findViewById<TextView>(R.id.phone).hint = "手机号码：$phone"
        //获取验证码
        getCode(phone)
        // 开始倒计时
        val btnGetCode = view.findViewById<AppCompatButton>(R.id.btn_get_code)
        RxBus.countDown(btnGetCode)
//        获取验证码点击事件
        RxBus.clicks(btnGetCode) {
            // A resend stops the running countdown, starts a fresh one on the same button, and
            // then asks for another code.
            RxBus.destroyCountDown()
            RxBus.countDown(btnGetCode)
            getCode(phone)
        }

        // setCancelable(false) makes back presses and outside taps ignored, so only cancel or a
        // verified code closes it.
        val dialog = AlertDialog.Builder(context).setView(view)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, null)
                .create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The field is read on every click, and its text goes to the server
                        // unchecked, even when empty.
                        val text = view.findViewById<TextInputEditText>(R.id.et_verify_code)
                       // The dialog closes once the server has confirmed the code.
                       checkCode(phone, text.text.toString()) {
                           dialog.dismiss()
                           callback()
                       }
                    }
                })
    }
    // 获取验证码
    private fun getCode(phone: String) {
        // The callback gets a Boolean for whether sending succeeded; either way the user only sees
        // a toast.
        HttpUtils.sendSignSmsCode(RequestSendSmsCode( phone, "contract_sgin")) {
            toast(if (it) "发送成功" else "验证码发送失败")
        }
    }

    //验证验证码
    private fun checkCode(phone: String, code: String,callback: () -> Unit) {
        HttpUtils.checkSmsCode(
                RequestCheckCode( phone, "contract_sgin", code)){
            if (it) {
               toast("验证成功")
                callback()
            } else {
               toast("验证码错误，请重新输入")
            }
        }
    }
}
