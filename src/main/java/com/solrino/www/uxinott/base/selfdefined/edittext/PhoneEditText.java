/*
 * Formats a phone number as the user types, grouping the digits as "XXX XXXX XXXX" with a space
 * after the third and seventh digit. onTextChanged rebuilds the text, writes it back with setText
 * and then places the cursor with cursorAlgorithm. The write-back runs onTextChanged again, but by
 * then lastText equals the new text, so the call returns without rebuilding. afterTextChanged
 * tells an optional listener whether the full 13-character form has been reached, and
 * getPhoneNumber removes the two spaces again.
 */
package com.solrino.www.uxinott.base.selfdefined.edittext;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;

import com.solrino.www.uxinott.utils.Format;

public class PhoneEditText extends ClearEditText {

    @Nullable
    private OnOverLengthListener mOnOverLengthListener;
    /**
     * Holds the last formatted text; it is assigned before setText so the re-entrant call sees a
     * match and stops.
     */
    private String lastText;

    public PhoneEditText(@NonNull Context context) {
        super(context);
    }

    public PhoneEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneEditText(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (s == null || s.length() == 0) {
            return;
        } else if (Format.isEmpty(lastText)||!lastText.equals(s.toString())){
            StringBuilder buffer = new StringBuilder();
            // Spaces in the input are dropped except at indexes 3 and 8, where the character is
            // kept. Whenever the buffer reaches length 4 or 9 without a trailing space, a space is
            // inserted before its last character. For example, typing "1381" builds "138", then
            // "1381", which becomes "138 1".
            for (int i=0;i<s.length();i++){
                if (i == 3||i == 8){
                    buffer.append(s.charAt(i));
                    if ((buffer.length() == 4||buffer.length() == 9)&& buffer.charAt(buffer.length()-1)!=' '){
                        buffer.insert(buffer.length()-1,' ');
                    }
                }else {
                    if (s.charAt(i)!=' '){
                        buffer.append(s.charAt(i));
                        if ((buffer.length() == 4||buffer.length() == 9)&& buffer.charAt(buffer.length()-1)!=' '){
                            buffer.insert(buffer.length()-1,' ');
                        }
                    }
                }
            }
            lastText = buffer.toString();
            // Nothing is written back when formatting changed nothing or when the raw input is 15
            // characters or longer.
            if (lastText.equals(s.toString())||s.length() >= 15){
                return;
            }
            setText(lastText);
            // start and before describe the raw edit, so the cursor is placed by comparing them
            // with the new text.
            cursorAlgorithm(start,before,lastText);
        }
    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
        super.afterTextChanged(s);
        if (mOnOverLengthListener != null){
            // Reports true from 13 characters, the length of a full formatted number.
            mOnOverLengthListener.reachMax(s.length() >= 13);
        }
    }

    /**
     * 光标算法：对于输入空格的处理十分适用
     *
     * @param start  序列开始处
     * @param before 被替换的字符数
     * @param text   序列改变后的输入内容
     */
    private void cursorAlgorithm(int start, int before, @NonNull String text) {
        int index;
        // Example: typing "1" after "138" gives start 3, before 0 and text "138 1". index starts
        // at 4, and because text[3] is a space and nothing was removed, it moves to 5, after the
        // new digit. When one character was removed, index moves back one instead.
        if (start < text.length() - 1) {
            index = start + 1;
        }else {
            index = text.length() - 1;
        }
        if (start < text.length() && text.charAt(start) == ' '){
            if (before == 0){
                index += 1;
            }else {
                index -= 1;
            }
        }else{
            if (before == 1){
                index -= 1;
            }
        }
        setSelection(Math.max(index, 0));
    }

    /**
     * 获得手机号码
     * @return 去掉空格的手机号码
     */
    @NonNull
    public String getPhoneNumber(){
        // Needs at least 13 characters, the full formatted form; shorter text makes substring
        // throw StringIndexOutOfBoundsException.
        String oriStr = getText().toString();
        String tempStr1 = oriStr.substring(0,3);
        String tempStr2 = oriStr.substring(4,8);
        String tempStr3 = oriStr.substring(9,13);
        return tempStr1+tempStr2+tempStr3;
    }

    /**
     * 超过上限的监听接口
     * @param mOnOverLengthListener 监听接口
     */
    public void setOnOverLengthListener(@Nullable OnOverLengthListener mOnOverLengthListener){
        // A null argument is ignored, so once a listener is set it cannot be cleared.
        if (mOnOverLengthListener != null){
            this.mOnOverLengthListener = mOnOverLengthListener;
        }
    }

    public interface OnOverLengthListener{
        void reachMax(boolean reachMax);
    }
}
