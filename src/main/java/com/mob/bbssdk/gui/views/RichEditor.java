/*
 * EditText for post bodies whose content is read out as HTML through Html.toHtml. The placeholder
 * setters map onto the hint, and uploadImages finishes at once with no URLs, since the body holds
 * only text.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 帖子正文的输入框，内容以HTML取出。
 */
public class RichEditor extends EditText {

    /** 正文里的图片上传完成 */
    public interface ImageUploadListener {
        void onUploaded(String[] urls);
    }

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 正文的HTML；没有内容时为空字符串 */
    public String getHtml() {
        // Empty text gives "" directly, so Html.toHtml only ever sees non-empty text.
        return getText().length() == 0 ? "" : Html.toHtml(getText());
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    public void setPlaceholderTextColor(int color) {
        setHintTextColor(color);
    }

    /** 上传正文里的图片，完成后回调图片的地址；这里的正文只有文字，没有要上传的 */
    public void uploadImages(ImageUploadListener listener) {
        // The listener runs on the caller's thread before uploadImages returns, and it gets a
        // zero-length array rather than null.
        listener.onUploaded(new String[0]);
    }
}
