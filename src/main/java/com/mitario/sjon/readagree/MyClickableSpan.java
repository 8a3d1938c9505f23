package com.mitario.sjon.readagree;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 协议链接样式：蓝色、无下划线
 */
public abstract class MyClickableSpan extends ClickableSpan {

    public MyClickableSpan() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#0087FF"));
        ds.setUnderlineText(false);
    }
}
