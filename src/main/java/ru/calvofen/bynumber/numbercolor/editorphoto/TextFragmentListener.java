/*
 * Callback passing a clicked view with the chosen typeface, text, colour and code.
 */
package ru.calvofen.bynumber.numbercolor.editorphoto;

import android.graphics.Typeface;
import android.view.View;

public interface TextFragmentListener {
    public void  onTextButtonClick(View v,Typeface typeface, String text, int  textColor, String code);
}
